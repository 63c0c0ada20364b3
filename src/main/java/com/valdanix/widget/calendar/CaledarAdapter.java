/*
 * Called for each day cell with a view to reuse, the parent, and the day.
 */
package com.valdanix.widget.calendar;

import android.view.View;
import android.view.ViewGroup;

public interface CaledarAdapter {
    View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
