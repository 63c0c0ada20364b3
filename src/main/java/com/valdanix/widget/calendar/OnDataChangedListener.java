/*
 * Supplies the currently selected date and time as a long value.
 */
package com.valdanix.widget.calendar;

public interface OnDataChangedListener {
    long getSelectDateTime();
}
