package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.PropagandaEducationCenterActivity;
import com.valdanix.app.pe.main.page.detail.PeScheduleEndDetailActivity;
import com.valdanix.app.pe.main.page.entity.PeInfo;
import com.valdanix.widget.calendar.CalendarDateView;

import java.util.Calendar;

import org.junit.Test;

/** Job 1: the month marks the days with schedules, a day lists them, a row opens the screen of its status. */
public class PropagandaEducationCenterTest extends PeTestBase {

    @Test
    public void monthMarksDaysAndRowOpensScreenOfItsStatus() {
        schedule("t-1", "早间宣传", 1, "00:00:00", "00:01:00");
        schedule("t-2", "入户宣传", 3, "00:02:00", "00:03:00");
        PropagandaEducationCenterActivity center = openCenter(2);

        ListView list = center.findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("入户宣传", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已结束", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        // today's cell carries the mark once the month's days have come back
        final String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        final CalendarDateView calendar = center.findViewById(R.id.calendarDateView);
        waitFor(() -> markOf(calendar.views.get(calendar.getCurrentItem()), day) == View.VISIBLE);

        PeScheduleEndDetailActivity end = tapRow(center, 1, PeScheduleEndDetailActivity.class);
        PeInfo info = (PeInfo) end.getIntent().getSerializableExtra("IntentModel");
        assertNotNull(info.getPeExtraInfo());
        assertEquals("入户宣传", ((TextView) end.findViewById(R.id.tv_pe_title)).getText().toString());
        assertEquals("张三、李四", ((TextView) end.findViewById(R.id.tv_pe_work_people)).getText().toString());
    }

    /** The visibility of the mark in the current month's cell showing the given day. */
    private static int markOf(View root, String day) {
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                TextView text = child.findViewById(R.id.text);
                TextView point = child.findViewById(R.id.tv_point);
                if (text != null && point != null && text.getParent() == child && day.equals(text.getText().toString())
                        && text.getCurrentTextColor() == 0xff444444) {
                    return point.getVisibility();
                }
                int found = markOf(child, day);
                if (found != -1) {
                    return found;
                }
            }
        }
        return -1;
    }
}
