/*
 * Callbacks through which a picker hands back a confirmed date, or a start and end pair.
 */
package com.valdanix.widget.date;

import java.util.Calendar;

public interface IDateTimePicker {
    void getSelectCal(Calendar calendar);

    void getSelectCals(Calendar startCal, Calendar endCal);
}
