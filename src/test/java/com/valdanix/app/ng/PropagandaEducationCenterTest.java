/*
 * Checks the education centre's calendar and day list against schedules seeded on the test server.
 * Two schedules fall on today and one is moved to another day of the same month. The test reads
 * today's list, then waits for both days' marks and taps the other day to reload the list. It then
 * opens the first row's detail screen. Finally it pages to next month and adds schedules there, to
 * show that the marks fetched again, including after a schedule event is posted, belong to the
 * month on show.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.PropagandaEducationCenterActivity;
import com.valdanix.app.pe.main.page.detail.PeScheduleEndDetailActivity;
import com.valdanix.app.pe.main.page.entity.PeInfo;
import com.valdanix.app.pe.main.page.entity.ScheduleEventInfo;
import com.valdanix.widget.calendar.CalendarDateView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** The month marks the days with schedules, a day lists them, a row opens the screen of its status. */
public class PropagandaEducationCenterTest extends PeTestBase {

    @Test
    public void monthMarksDaysAndRowOpensScreenOfItsStatus() {
        schedule("t-1", "早间宣传", 1, "00:00:00", "00:01:00");
        schedule("t-2", "入户宣传", 2, "00:02:00", "00:03:00");
        // one more on another day of this month
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The other day is always in this month and never today: on the 15th it is 1, and on the
        // 1st it is 2.
        int other = today == 1 ? 2 : 1;
        // The year-month prefix of today() is kept and the day is zero-padded. With day 1 this
        // gives a prefix followed by "01", the same form the plan times use.
        String otherDay = today().substring(0, 8) + (other < 10 ? "0" : "") + other;
        JsonObject third = schedule("t-3", "校园宣传", 3, "09:00:00", "10:00:00");
        // The returned record is edited in place to move the third schedule to the other day.
        third.addProperty("startTimePlan", otherDay + " 09:00:00");
        third.addProperty("endTimePlan", otherDay + " 10:00:00");
        PropagandaEducationCenterActivity center = openCenter(2);

        ListView list = center.findViewById(R.id.lv_list);
        // The second row is the schedule seeded second; its status label is checked alongside its
        // title.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("入户宣传", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("进行中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        // both days carry the mark once the month's days have come back
        final CalendarDateView calendar = center.findViewById(R.id.calendarDateView);
        // Marks arrive after the month's days come back, so the wait also tolerates the cell not
        // existing yet.
        waitFor(() -> cell(calendar.views.get(calendar.getCurrentItem()), other) != null
                && cell(calendar.views.get(calendar.getCurrentItem()), other).findViewById(R.id.tv_point).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cell(calendar.views.get(calendar.getCurrentItem()), today).findViewById(R.id.tv_point).getVisibility());

        // Tapping the other day reloads the list with that day's single schedule and shows the
        // date in the title bar's right text.
        cell(calendar.views.get(calendar.getCurrentItem()), other).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(otherDay, ((TextView) center.findViewById(R.id.tv_action_right)).getText().toString());

        PeScheduleEndDetailActivity end = tapRow(center, 0, PeScheduleEndDetailActivity.class);
        // The row passes its PeInfo in the IntentModel extra, and the end-detail screen needs its
        // extra info filled.
        PeInfo info = (PeInfo) end.getIntent().getSerializableExtra("IntentModel");
        assertNotNull(info.getPeExtraInfo());
        assertEquals("校园宣传", ((TextView) end.findViewById(R.id.tv_pe_title)).getText().toString());
        assertEquals("张三、李四", ((TextView) end.findViewById(R.id.tv_pe_work_people)).getText().toString());

        // a schedule made while the next month shows: the marks fetched again are that month's
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // The prefix for next month: for example, a run in December gives the next year's January.
        String nextMonth = new SimpleDateFormat("yyyy-MM-").format(next.getTime());
        schedule("t-4", "月初宣传", 1, "09:00:00", "10:00:00").addProperty("startTimePlan", nextMonth + "01 09:00:00");
        // Paging forward makes the calendar fetch marks for the new month. Day 1 is seeded before
        // the page turn, so its mark shows the fetch happened.
        calendar.setCurrentItem(calendar.getCurrentItem() + 1);
        waitFor(() -> marked(calendar, 1));
        // Day 28 exists in every month. This schedule is added after the fetch, so only the posted
        // event can bring its mark.
        schedule("t-5", "月末宣传", 1, "09:00:00", "10:00:00").addProperty("startTimePlan", nextMonth + "28 09:00:00");
        EventBus.getDefault().post(new ScheduleEventInfo(true, true, false));
        waitFor(() -> marked(calendar, 28));
        // Day 1 must still be marked, which shows the refetch was for the shown month and did not
        // drop earlier marks.
        assertTrue(marked(calendar, 1));
    }

    /** Whether the shown month's given day carries the mark. */
    private static boolean marked(CalendarDateView calendar, int day) {
        // A missing cell counts as unmarked rather than failing.
        View cell = cell(calendar.views.get(calendar.getCurrentItem()), day);
        return cell != null && cell.findViewById(R.id.tv_point).getVisibility() == View.VISIBLE;
    }

    /** The current month's cell of the month page that shows the given day, or null. */
    private static View cell(ViewGroup page, int day) {
        // The day number alone is not enough: a cell is returned only if its text also has the one
        // colour tested. Cells showing the same number in another colour are skipped.
        for (int i = 0; i < page.getChildCount(); i++) {
            TextView text = page.getChildAt(i).findViewById(R.id.text);
            if (String.valueOf(day).equals(text.getText().toString()) && text.getCurrentTextColor() == 0xff444444) {
                return page.getChildAt(i);
            }
        }
        return null;
    }
}
