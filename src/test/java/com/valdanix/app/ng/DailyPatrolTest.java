/*
 * Tests the daily patrol from the day order down to a point report. The first test checks a point
 * within range, reports it normal, and sees the day's progress rise from 25% to 50%. The second
 * test opens a far point, accepts the offer of nearby points, and files an abnormal report with a
 * device, fault type, level, text and photo. That report creates a worksheet and starts its
 * processing screen. rowOf lifts any found text view up to its list row so a row's own buttons can
 * be clicked.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valdanix.app.ng.page.CheckPointOverInspectionActivity;
import com.valdanix.app.ng.page.DayOrderCheckPointProcessActivity;
import com.valdanix.app.ng.page.NearCheckPointActivity;
import com.valdanix.app.ng.page.WorkDayOrderProcessActivity;
import com.valdanix.app.ng.page.WorkOrderProcessActivity;
import com.valdanix.app.ng.page.select.SelectDeviceActivity;

import org.junit.Test;

/** The daily patrol. */
public class DailyPatrolTest extends OrdersTestBase {

    /** The row (a list item) around the text. */
    private static View rowOf(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs until the parent is the ListView, so the returned view is the whole list item;
        // the text must sit inside a ListView row.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void pointInRangeIsReportedNormalAndTheOrderProgresses() {
        WorkDayOrderProcessActivity day = open(WorkDayOrderProcessActivity.class, new Intent());
        // 25% is the day order's progress before any point in this test has been checked.
        waitFor(() -> find(root(day), "25%") != null);
        assertEquals("张三", text(day, R.id.tv_user_name));
        assertEquals("部门：城东环卫所", text(day, R.id.tv_user_dept));
        assertEquals("08:00-12:00", text(day, R.id.tv_period_time));
        // The community group has to be expanded before its points' rows exist in the list.
        rowOf(root(day), "东门小区-2处").findViewById(R.id.iv_expand).performClick();
        rowOf(root(day), "东门1号投放点").findViewById(R.id.tv_go_check).performClick();

        CheckPointOverInspectionActivity check = openNext(day, CheckPointOverInspectionActivity.class);
        // The check screen receives the day order id pt-1 under "orderId" from the go-check
        // button.
        assertEquals("pt-1", check.getIntent().getStringExtra("orderId"));
        waitFor(check::isFinishing); // within 3000 m: straight on to the report
        DayOrderCheckPointProcessActivity report = openNext(check, DayOrderCheckPointProcessActivity.class);
        waitFor(() -> "东门1号投放点".equals(text(report, R.id.tv_point_name)));
        waitFor(() -> ((ListView) report.findViewById(R.id.lv_device_list)).getAdapter().getCount() == 2);
        // In a normal report the device picker row is disabled; it becomes usable once the
        // abnormal button is pressed, as the second test shows.
        assertFalse(report.findViewById(R.id.ll_device_layout).isEnabled());
        click(report, R.id.tv_finish_check);
        confirm();
        waitFor(report::isFinishing);
        assertEquals("巡检完成", toast());
        // isCheck 1 marks the point as checked, and checkResult 1 is the normal result, against 2
        // for abnormal below.
        assertEquals(1, row("periodTaskPoints", "ptp-1").get("isCheck").getAsInt());
        assertEquals(1, row("periodTaskPoints", "ptp-1").get("checkResult").getAsInt());

        // Resuming the day screen reloads it, and one more checked point moves progress from 25%
        // to 50%.
        resume(day);
        waitFor(() -> find(root(day), "50%") != null);
    }

    @Test
    public void farPointOffersNearbyPointsAndAnAbnormalReportOpensItsWorkOrder() throws Exception {
        CheckPointOverInspectionActivity check = open(CheckPointOverInspectionActivity.class,
                new Intent().putExtra("orderId", "pt-1").putExtra("pointId", "ptp-3"));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null); // out of range
        confirm(); // 巡检附近点位
        assertTrue(check.isFinishing());
        NearCheckPointActivity near = openNext(check, NearCheckPointActivity.class);
        ListView points = near.findViewById(R.id.lv_near_point_list);
        waitFor(() -> points.getAdapter().getCount() == 3); // the three points within 3 km
        assertEquals("东门小区", text(near, R.id.tv_near_name));
        rowOf(root(near), "东门2号投放点").findViewById(R.id.tv_check).performClick();

        DayOrderCheckPointProcessActivity report = openNext(near, DayOrderCheckPointProcessActivity.class);
        waitFor(() -> "东门2号投放点".equals(text(report, R.id.tv_point_name)));
        click(report, R.id.btn_error);
        click(report, R.id.tv_finish_check);
        // The photo rule is the one reported, although no device, fault type or level has been
        // chosen yet.
        assertEquals("办件图片不能为空!", toast());
        click(report, R.id.ll_device_layout);
        SelectDeviceActivity devices = openNext(report, SelectDeviceActivity.class);
        waitFor(() -> find(root(devices), "智能回收机") != null);
        // Picking the device closes the selection screen and writes its name into the report.
        clickText(root(devices), "智能回收机");
        assertEquals("智能回收机", text(report, R.id.tv_device));
        click(report, R.id.ll_error_layout);
        pick("设备损坏");
        click(report, R.id.ll_time_layout);
        pick("一般");
        ((EditText) report.findViewById(R.id.et_input_des)).setText("回收机屏幕碎了");
        addPhoto(report, R.id.photo_view);
        click(report, R.id.tv_finish_check);
        confirm();
        waitFor(report::isFinishing);

        JsonObject point = row("periodTaskPoints", "ptp-2");
        // checkResult 2 records the abnormal result on point ptp-2.
        assertEquals(2, point.get("checkResult").getAsInt());
        JsonObject order = server.store().first("worksheets", "fromId", "ptp-2");
        // The new worksheet points back to the patrol point through fromId, with fromType 2 and
        // the chosen device dv-3.
        assertEquals(2, order.get("fromType").getAsInt());
        assertEquals("回收机屏幕碎了", order.get("reportInfo").getAsString());
        assertEquals("dv-3", order.get("deviceId").getAsString());
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(WorkOrderProcessActivity.class.getName(), next.getComponent().getClassName());
        // The processing screen receives the new worksheet's id under "IntentModel".
        assertEquals(order.get("id").getAsString(), next.getStringExtra("IntentModel"));
    }
}
