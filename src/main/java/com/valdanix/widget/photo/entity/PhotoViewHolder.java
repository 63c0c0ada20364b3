/*
 * Builds one square cell of a photo widget. An add cell is a bordered "+" tile. A photo cell is a
 * centre-cropped image with a round delete badge in the top end corner. The callers use the
 * getters to load images and attach click handlers.
 */
package com.valdanix.widget.photo.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 照片控件中的一格：添加按钮（“+”）或照片（右上角带删除角标）
 */
public class PhotoViewHolder {
    private FrameLayout mView;
    private ImageView mPhotoView;
    private TextView mDeleteView;
    private boolean isAdditionWidget;

    /**
     * size is in pixels and sets both width and height.
     */
    public PhotoViewHolder(Context context, int size, boolean isAdditionWidget) {
        this.isAdditionWidget = isAdditionWidget;
        mView = new FrameLayout(context);
        mView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        if (isAdditionWidget) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(0xfff5f5f5);
            border.setStroke(2, 0xffbbbbbb);
            mView.setBackground(border);
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setTextColor(0xff999999);
            add.setGravity(Gravity.CENTER);
            mView.addView(add, new FrameLayout.LayoutParams(size, size));
            mPhotoView = new ImageView(context);
        } else {
            mPhotoView = new ImageView(context);
            mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mPhotoView.setBackgroundColor(0xffeeeeee);
            mView.addView(mPhotoView, new FrameLayout.LayoutParams(size, size));
            mDeleteView = new TextView(context);
            mDeleteView.setText("×");
            mDeleteView.setTextColor(Color.WHITE);
            mDeleteView.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xffe53935);
            mDeleteView.setBackground(circle);
            // The badge is a quarter of the cell, never below 1 pixel: a size of 200 gives 50, and
            // a size of 3 gives 1.
            int badge = Math.max(size / 4, 1);
            mView.addView(mDeleteView, new FrameLayout.LayoutParams(badge, badge, Gravity.TOP | Gravity.END));
        }
    }

    public View getView() {
        return mView;
    }

    public ImageView getPhotoView() {
        return mPhotoView;
    }

    /**
     * Returns null for the add cell, which has no delete badge.
     */
    public View getDeleteView() {
        return mDeleteView;
    }

    /**
     * Does nothing for the add cell.
     */
    public void enableShowDeleteView(boolean show) {
        if (mDeleteView != null) {
            mDeleteView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isAdditionWidget() {
        return isAdditionWidget;
    }
}
