/*
 * Shows number wheels for year and month, plus day and optionally hour and minute, all seeded from
 * mSelectCal. The enable flags and listener must be set before the dialog is created, because
 * onCreateDialog reads them once. Only the positive button builds a result; cancelling delivers
 * nothing.
 */
package com.valdanix.widget.date;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 日期（可选时间）选择弹窗：年、月、日、时、分滚轮，确定后通过 IDateTimePicker 返回
 */
public class DateTimePicker extends DialogFragment {
    /**
     * Supplies the initial wheel values, and the fields that no wheel covers (such as seconds) in
     * the result.
     */
    protected Calendar mSelectCal = Calendar.getInstance();
    protected boolean mEnableTime;
    protected boolean mEnableDay = true;
    protected IDateTimePicker mListener;
    private NumberPicker mYear, mMonth, mDay, mHour, mMinute;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        Calendar cal = mSelectCal;
        // The year wheel spans 50 years on each side of the initial year.
        mYear = addPicker(layout, cal.get(Calendar.YEAR) - 50, cal.get(Calendar.YEAR) + 50, cal.get(Calendar.YEAR));
        mMonth = addPicker(layout, 1, 12, cal.get(Calendar.MONTH) + 1);
        if (mEnableDay) {
            mDay = addPicker(layout, 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // Recomputes the day wheel's maximum whenever year or month changes, for example 28
            // for month 2 of a non-leap year.
            NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
                    mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            mYear.setOnValueChangedListener(dayRange);
            mMonth.setOnValueChangedListener(dayRange);
        }
        if (mEnableTime) {
            mHour = addPicker(layout, 0, 23, cal.get(Calendar.HOUR_OF_DAY));
            mMinute = addPicker(layout, 0, 59, cal.get(Calendar.MINUTE));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(mEnableTime ? "选择时间" : "选择日期")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm();
                    }
                }).create();
    }

    private NumberPicker addPicker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Blocks focus on the inner text field so values change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void onConfirm() {
        Calendar cal = (Calendar) mSelectCal.clone();
        // Day 1 is set first so the later year and month changes cannot overflow a day such as 31
        // into the next month before the maximum is read.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, mYear.getValue());
        cal.set(Calendar.MONTH, mMonth.getValue() - 1);
        // Clamps the day to the month's length, so 31 with month 4 gives 30. Without a day wheel
        // the result is the 1st.
        cal.set(Calendar.DAY_OF_MONTH, mDay != null ? Math.min(mDay.getValue(), cal.getActualMaximum(Calendar.DAY_OF_MONTH)) : 1);
        // mMinute is created together with mHour, so checking one covers both. With time disabled,
        // hour and minute keep mSelectCal's values.
        if (mHour != null) {
            cal.set(Calendar.HOUR_OF_DAY, mHour.getValue());
            cal.set(Calendar.MINUTE, mMinute.getValue());
        }
        if (mListener != null) {
            mListener.getSelectCal(cal);
        }
    }

    public static class SimpleDatePickerListener implements IDateTimePicker {
        @Override
        public void getSelectCal(Calendar calendar) {
        }

        @Override
        public void getSelectCals(Calendar startCal, Calendar endCal) {
        }
    }
}
