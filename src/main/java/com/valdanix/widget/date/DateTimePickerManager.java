/*
 * Fluent builders that create the picker up front, write its fields directly (same package), and
 * show it when build is called. Configure everything before build, since the dialog reads these
 * fields when it is created.
 */
package com.valdanix.widget.date;

import android.support.v4.app.FragmentManager;

import java.util.Calendar;

/**
 * 日期时间选择弹窗的构建
 */
public class DateTimePickerManager {

    public static class Builder {
        private FragmentManager mFragmentManager;
        private DateTimePicker mPicker = new DateTimePicker();

        public Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder enableTime() {
            mPicker.mEnableTime = true;
            return this;
        }

        /**
         * A null calendar keeps the picker's default of the current time. The instance passed in
         * is stored as is, but onConfirm works on a clone, so confirming does not change it.
         */
        public Builder setSelectCal(Calendar calendar) {
            if (calendar != null) {
                mPicker.mSelectCal = calendar;
            }
            return this;
        }

        public Builder setPickerListener(IDateTimePicker listener) {
            mPicker.mListener = listener;
            return this;
        }

        public DateTimePicker build() {
            mPicker.show(mFragmentManager, "DateTimePicker");
            return mPicker;
        }
    }

    public static class DateBuider {
        private FragmentManager mFragmentManager;
        private DatePicker mPicker = new DatePicker();

        public DateBuider(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public DateBuider setSelectCal(Calendar calendar) {
            if (calendar != null) {
                mPicker.mSelectCal = calendar;
            }
            return this;
        }

        /**
         * With the day wheel off, the result carries year and month only, with day fixed to 1.
         */
        public DateBuider disableDay() {
            mPicker.mEnableDay = false;
            return this;
        }

        public DateBuider setDatePicker(DatePicker.SimpleDatePickerListener listener) {
            mPicker.mListener = listener;
            return this;
        }

        public DatePicker build() {
            mPicker.show(mFragmentManager, "DatePicker");
            return mPicker;
        }
    }
}
