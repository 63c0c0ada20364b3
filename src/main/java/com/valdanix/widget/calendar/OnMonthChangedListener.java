/*
 * Callback fired on month change, passing a times count and a day position.
 */
package com.valdanix.widget.calendar;

/**
 * 月份是否改变监听
 */

public interface OnMonthChangedListener {
    void onMonthChanged(int times, int currentMonthFistPositionOfDay);
}
