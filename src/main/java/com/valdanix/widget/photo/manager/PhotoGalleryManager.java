/*
 * Builds a full-screen black dialog in code for paging through photos. It has an index label on
 * top, a ViewPager in the middle and a button bar at the bottom. showGallery works on its own copy
 * of the list, so a delete removes the photo from that copy and hands the removed model to the
 * listener, which must update its own data. The pager opens on the current photo, and every
 * dismissal ends with onBack.
 */
package com.valdanix.widget.photo.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.widget.photo.entity.PhotoModel;
import com.valdanix.widget.photo.listener.OnGalleryOperationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看照片：左右滑动，可删除、下载
 */
public class PhotoGalleryManager {

    public static void showGallery(Context context, boolean canDelete, boolean canDownload, List<PhotoModel> photoList,
                                   PhotoModel current, final OnGalleryOperationListener listener) {
        // A copy, so deletions inside the gallery leave the caller's list unchanged. The adapter,
        // the delete button and the label all read this copy.
        final List<PhotoModel> photos = new ArrayList<>(photoList);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        final TextView tvIndex = new TextView(context);
        tvIndex.setTextColor(Color.WHITE);
        tvIndex.setGravity(Gravity.CENTER);
        tvIndex.setPadding(0, 24, 0, 24);
        root.addView(tvIndex, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ViewPager pager = new ViewPager(context);
        final PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                BitmapUtils.display(imageView, photos.get(position).getPhotoPath());
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page. Without it,
            // the pager would keep a removed photo's view in its old slot.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        // Height 0 with weight 1 lets the pager take all the space left between the label and the
        // button bar.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The label is 1-based: on the third of five photos, getCurrentItem returns 2 and the
        // label shows 3/5. It runs on page change, after a delete and once at opening.
        final Runnable showIndex = new Runnable() {
            @Override
            public void run() {
                tvIndex.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
            }
        };
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex.run();
            }
        });

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(button(context, "返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        if (canDelete) {
            bar.addView(button(context, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a click that arrives when the copy is already empty.
                    if (photos.isEmpty()) {
                        return;
                    }
                    // Removes the visible photo from the copy before the listener is told, so the
                    // listener gets a model that is already out of the gallery.
                    PhotoModel photo = photos.remove(pager.getCurrentItem());
                    if (listener != null) {
                        listener.onDelete(photo);
                    }
                    // Deleting the last photo closes the dialog, and that dismissal fires onBack
                    // through the dismiss listener.
                    if (photos.isEmpty()) {
                        dialog.dismiss();
                    } else {
                        // Otherwise the pages and the label are refreshed, so the total drops, for
                        // example from 3/5 to 3/4.
                        adapter.notifyDataSetChanged();
                        showIndex.run();
                    }
                }
            }));
        }
        if (canDownload) {
            bar.addView(button(context, "下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Download hands the visible photo to onLoad. Nothing happens when there is no
                    // listener or no photo.
                    if (listener != null && !photos.isEmpty()) {
                        listener.onLoad(photos.get(pager.getCurrentItem()));
                    }
                }
            }));
        }
        // Every way of closing reaches onBack here: the back button, the system back key and
        // deleting the last photo.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        dialog.setContentView(root);
        // indexOf relies on equals. If current is null or not in the list, the gallery opens at
        // the first photo.
        int index = photos.indexOf(current);
        // false skips the scroll animation, so the pager opens directly on the chosen page.
        pager.setCurrentItem(index < 0 ? 0 : index, false);
        // Sets the label for the starting page. This is needed because onPageSelected does not
        // fire when the start page is already 0.
        showIndex.run();
        dialog.show();
    }

    /**
     * Builds a plain white, padded text view that acts as a bar button.
     */
    private static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(48, 32, 48, 32);
        tv.setOnClickListener(listener);
        return tv;
    }
}
