/*
 * Shows a bottom-anchored list dialog of SelectValue items in single- or multi-select mode and
 * reports the choice through a GetSelectValue callback. Every entry point funnels into the
 * four-argument show, which builds the list, sizes the window from the list's measured height and
 * wires item clicks. Selection state lives in each item's check flag, so the caller's list objects
 * are modified in place and keep their flags after the dialog closes.
 */
package com.valdanix.widget.dialog.selectdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdanix.base.R;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.widget.dialog.entity.SelectValue;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class SelectDialog {
    /**
     * dialog弹框
     *
     * @param context         上下文
     * @param title           题目
     * @param mSelectValues   内容
     * @param position        默认选中框
     * @param mGetSelectValue 回调接口
     */
    @Deprecated
    public static void show(final Context context, final String title, List<SelectValue> mSelectValues, int position, final GetSelectValue mGetSelectValue) {
        // Title and position are ignored; this always opens single-select.
        show(context, mSelectValues, false, mGetSelectValue);
    }

    public static void showSingleSelect(Context context, List<SelectValue> mSelectValues, final GetSelectValue mGetSelectValue) {
        show(context, mSelectValues, false, mGetSelectValue);
    }

    public static void showSingleSelect(Context context, List<SelectValue> mSelectValues, String id, final GetSelectValue mGetSelectValue) {
        // 选中
        if (StringUtils.isNotEmptyWithNull(id) && mSelectValues != null && mSelectValues.size() > 0) {
            for (SelectValue mSelectValue : mSelectValues) {
                mSelectValue.check = id.equals(mSelectValue.id);
            }
        }
        show(context, mSelectValues, false, mGetSelectValue);
    }

    public static void showMoreSelect(Context context, List<SelectValue> mSelectValues, final GetSelectValue mGetSelectValue) {
        show(context, mSelectValues, true, mGetSelectValue);
    }

    /**
     * In multi-select mode the dialog stays open on clicks and results go out on dismiss; in
     * single-select mode the first click reports and closes.
     */
    public static void show(final Context context, final List<SelectValue> list, final boolean more, final GetSelectValue mGetSelectValue) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);
        ListView listview = (ListView) dialogView.findViewById(R.id.listview);
        final SelecValuesAdapter mSelecValuesAdapter = new SelecValuesAdapter(context, list);
        listview.setAdapter(mSelecValuesAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setView(dialogView);
        alertDialog.show();
        // Window styling follows show(): white background, no padding, pinned to the bottom.
        final Window dialogWindow = alertDialog.getWindow();
        dialogWindow.getDecorView().setBackgroundColor(context.getResources().getColor(R.color.white));
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Height is clamped between one third and two thirds of the screen; for an 1800px screen
        // that is 600 to 1200.
        int screenHeight = DensityUtil.getScreenHeight();
        final int minScreenHeight = screenHeight / 3;
        final int maxScreenHeight = screenHeight * 2 / 3;
        listview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int contentHeight = v.getHeight();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The checks run in order so the last one wins: content of 400px gets 600, 900px
                // wraps to content, and 1300px is capped at 1200, overriding the wrap set just
                // above.
                if (contentHeight <= minScreenHeight) {
                    lp.height = minScreenHeight;
                }
                if (contentHeight > minScreenHeight) {
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                if (contentHeight >= maxScreenHeight) {
                    lp.height = maxScreenHeight;
                }

                dialogWindow.setAttributes(lp);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectValue mSelectValue = (SelectValue) parent.getItemAtPosition(position);
                if (more) {
                    // Multi-select only flips this item's flag and redraws; nothing is reported
                    // until the dialog is dismissed.
                    mSelectValue.check = mSelectValue.check ? false : true;
                    mSelecValuesAdapter.notifyDataSetChanged();
                } else {
                    // Single-select clears every flag first so exactly one item stays checked,
                    // then reports it with its position and closes.
                    for (SelectValue mSelectValue1 : list) {
                        mSelectValue1.check = false;
                    }
                    mSelectValue.check = true;
                    mGetSelectValue.getValues(mSelectValue, position);
                    alertDialog.dismiss();
                }

            }
        });
        if (more) {
            // Dismissal by any route, including a touch outside the dialog, delivers the checked
            // items in list order, possibly as an empty list.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    List<SelectValue> mSelectValues = new ArrayList<>();
                    for (SelectValue mSelectValue : list) {
                        if (mSelectValue.check) {
                            mSelectValues.add(mSelectValue);
                        }
                    }
                    mGetSelectValue.getManyValues(mSelectValues);
                }
            });
        }
    }

    /**
     * Returns the view's top edge as a screen Y coordinate in pixels.
     */
    public static int getYPosition(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[1];
    }

    public interface SelectValues {
        void getValues(SelectValue data, int position);

        void getManyValues(List<SelectValue> datas);
    }

    /**
     * No-op base so callers override only getValues for single-select or getManyValues for
     * multi-select.
     */
    public static class GetSelectValue implements SelectValues {

        @Override
        public void getValues(SelectValue data, int position) {

        }

        @Override
        public void getManyValues(List<SelectValue> datas) {

        }

    }
}
