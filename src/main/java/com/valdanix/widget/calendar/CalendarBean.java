/*
 * Holder for one day cell, passed to CaledarAdapter.getView. Its fields are public and mutable,
 * and their ranges are not checked.
 */
package com.valdanix.widget.calendar;

/**
 * 日历中的一天：moth 从 1 开始，mothFlag 0 为当月，-1 上月，1 下月
 */
public class CalendarBean {
    public int year;
    public int moth;
    public int day;
    public int mothFlag;

    public CalendarBean(int year, int moth, int day, int mothFlag) {
        this.year = year;
        this.moth = moth;
        this.day = day;
        this.mothFlag = mothFlag;
    }
}
