/*
 * Runs a schedule that is already in progress. A resident is signed in by phone number, which pays
 * the reward and records the signing staff member. The count then refreshes, and a scanned card
 * for the same resident is refused as already signed in. Ending the schedule through its confirm
 * dialog sets status 3, and once the centre list shows the change, the ended detail screen reports
 * the counts.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.PropagandaEducationCenterActivity;
import com.valdanix.app.pe.main.page.attendance.AttendanceActivity;
import com.valdanix.app.pe.main.page.detail.PeScheduleEndDetailActivity;
import com.valdanix.app.pe.main.page.detail.PeScheduleProcessingActivity;
import com.valdanix.common.utils.SharePreferUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Residents sign in to a running schedule by phone or scanned card; ending it moves it to ended. */
public class PeScheduleProcessingTest extends PeTestBase {

    @Test
    public void residentsSignInAndScheduleEnds() {
        // The staff id must be stored before signing in residents, because each sign-in record
        // carries it (see the staffId check below).
        SharePreferUtil.saveStaffId(RuntimeEnvironment.getApplication(), "s-1");
        // Status 2 and a window covering almost the whole day make the centre open this row as a
        // running schedule; propagandaType is overwritten on the stored object itself.
        schedule("t-1", "广场宣传", 2, "00:00:00", "23:59:00").addProperty("propagandaType", 2);
        PropagandaEducationCenterActivity center = openCenter(1);
        PeScheduleProcessingActivity processing = tapRow(center, 0, PeScheduleProcessingActivity.class);
        // The count starts at 0 because the template gives every schedule an empty residents
        // array.
        assertEquals("0", text(processing, R.id.tv_attendance_count));

        // by phone: the reward of a square event is 10 points and 0.5
        processing.findViewById(R.id.tv_attendance).performClick();
        AttendanceActivity attendance = started(processing, AttendanceActivity.class);
        ((EditText) attendance.findViewById(R.id.et_input_phone)).setText("13900000002");
        attendance.findViewById(R.id.btn_select).performClick();
        // The button's label gains the reward text only after the phone lookup returns, so the
        // test polls for it.
        waitFor(() -> text(attendance, R.id.tv_attendance).contains("积分"));
        assertEquals("钱二", text(attendance, R.id.tv_name));
        assertEquals("帮签到\n得10积分\n得0.5零钱", text(attendance, R.id.tv_attendance));
        attendance.findViewById(R.id.tv_attendance).performClick();
        waitFor(() -> attendance.isFinishing());
        JsonObject resident = server.store().first("residents", "id", "r-2");
        // The resident's score in the store after the reward has been paid.
        assertEquals(60, resident.get("score").getAsInt());
        JsonObject sign = server.store().first("propagandas", "id", "t-1").getAsJsonArray("residents").get(0).getAsJsonObject();
        assertEquals("张三", sign.get("staffName").getAsString());
        assertEquals("s-1", sign.get("staffId").getAsString());

        // The system does not deliver results to the processing screen in this setup, so the
        // result is handed over by hand, which makes the screen reload its count.
        shadowOf(processing).receiveResult(attendance.getIntent(), Activity.RESULT_OK, new Intent());
        waitFor(() -> "1".equals(text(processing, R.id.tv_attendance_count)));

        // by scanned card; the one already signed in is told so
        processing.findViewById(R.id.tv_attendance).performClick();
        AttendanceActivity scan = started(processing, AttendanceActivity.class);
        scan.findViewById(R.id.iv_action_right).performClick();
        Intent scanned = new Intent().putExtra("content", "10000002");
        // The scan screen's pending start is the scanner; answering it with a "content" extra
        // simulates reading that card number.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK, scanned);
        waitFor(() -> text(scan, R.id.tv_attendance).equals("已签到"));
        scan.findViewById(R.id.tv_attendance).performClick();
        assertEquals("已签到，无需签到！", ShadowToast.getTextOfLatestToast());

        processing.findViewById(R.id.tv_finish_schedule).performClick();
        // android.R.id.button1 is the positive button of an alert dialog, which confirms ending
        // the schedule.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> processing.isFinishing());
        // Status 3 means ended.
        assertEquals(3, server.store().first("propagandas", "id", "t-1").get("propagandaStatus").getAsInt());

        final android.widget.ListView list = center.findViewById(R.id.lv_list);
        // The centre refreshes on its own, so the test waits for the first row to report status 3
        // before tapping it.
        waitFor(() -> ((com.valdanix.app.pe.main.page.entity.PeInfo) list.getAdapter().getItem(0)).getPropagandaStatus() == 3);
        PeScheduleEndDetailActivity end = tapRow(center, 0, PeScheduleEndDetailActivity.class);
        assertEquals("1", text(end, R.id.tv_attendance_count));
        // Both counts read 1: the single resident signed in during this test.
        assertEquals("1", text(end, R.id.tv_area_count));
    }

    /**
     * Reads a TextView's text as a String, for the many label checks above.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
