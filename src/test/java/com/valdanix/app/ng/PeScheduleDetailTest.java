/*
 * Seeds two planned schedules late today and opens the centre screen with both rows. The first
 * schedule's detail must show its two staff and a countdown, and must open the edit screen
 * prefilled with its title. Starting it sets status 2 in the store and opens the processing
 * screen. The second schedule is then opened from the centre, deleted, and removed from the store.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.PropagandaEducationCenterActivity;
import com.valdanix.app.pe.main.page.create.CreatePeActivity;
import com.valdanix.app.pe.main.page.detail.PeScheduleDetailActivity;
import com.valdanix.app.pe.main.page.detail.PeScheduleProcessingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A planned schedule shows its staff and countdown, starts, opens for edit and is deleted. */
public class PeScheduleDetailTest extends PeTestBase {

    @Test
    public void plannedScheduleStartsEditsAndDeletes() {
        // Start times just before midnight keep both schedules planned (status 1) for nearly all
        // of the day; the first starts before the second and is expected in row 0.
        schedule("t-1", "早间宣传", 1, "23:58:00", "23:59:00");
        schedule("t-2", "午间宣传", 1, "23:58:30", "23:59:30");
        PropagandaEducationCenterActivity center = openCenter(2);

        PeScheduleDetailActivity detail = tapRow(center, 0, PeScheduleDetailActivity.class);
        final GridView staff = detail.findViewById(R.id.limit_gv);
        // Staff load asynchronously; the schedule template lists two staff, so the grid must reach
        // two entries.
        waitFor(() -> staff.getAdapter().getCount() == 2);
        assertEquals("张三", ((TextView) staff.getAdapter().getView(0, null, staff).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_convert_time)).getText().toString().startsWith("距离开始时间： "));

        detail.findViewById(R.id.tv_update_schedule).performClick();
        // The edit screen is opened from the detail screen, which stays open, so the start buttons
        // can still be used afterwards.
        CreatePeActivity edit = started(detail, CreatePeActivity.class);
        assertEquals("早间宣传", ((TextView) edit.findViewById(R.id.et_input_pe_title)).getText().toString());

        // the planned start is within 24 hours (or already passed): one of the two start buttons shows
        View start = detail.findViewById(R.id.tv_pre_begin_schedule).getVisibility() == View.VISIBLE
                ? detail.findViewById(R.id.tv_pre_begin_schedule) : detail.findViewById(R.id.tv_begin_schedule);
        start.performClick();
        waitFor(() -> detail.isFinishing());
        // Status 2 in the store means the schedule is running.
        assertEquals(2, server.store().first("propagandas", "id", "t-1").get("propagandaStatus").getAsInt());
        PeScheduleProcessingActivity processing = started(detail, PeScheduleProcessingActivity.class);
        assertEquals("早间宣传", ((TextView) processing.findViewById(R.id.tv_pe_title)).getText().toString());

        // Row 1 is still on the centre screen, which was never finished, so the second schedule
        // opens from the same list.
        PeScheduleDetailActivity second = tapRow(center, 1, PeScheduleDetailActivity.class);
        second.findViewById(R.id.tv_delete_schedule).performClick();
        waitFor(() -> second.isFinishing());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // The row is gone from the propagandas table, not just marked.
        assertNull(server.store().first("propagandas", "id", "t-2"));
    }
}
