/*
 * Turns the confirmed Calendar into year, 1-based month and day for subclasses that override
 * getSelectDate; the range callback does nothing here.
 */
package com.valdanix.widget.date;

import java.util.Calendar;

/**
 * 日期选择弹窗（可只选年月），结果以年、月（从 1 开始）、日返回
 */
public class DatePicker extends DateTimePicker {

    public static class SimpleDatePickerListener implements IDateTimePicker {
        public void getSelectDate(int year, int month, int day) {
        }

        @Override
        public void getSelectCal(Calendar calendar) {
            getSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void getSelectCals(Calendar startCal, Calendar endCal) {
        }
    }
}
