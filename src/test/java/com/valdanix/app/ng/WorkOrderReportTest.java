/*
 * Drives the fault-report screen end to end through helpers inherited from OrdersTestBase, then
 * checks what reached the test server's store. The first test fills in the point, device, fault
 * type, urgency and a photo. It shows that a submit without a description is refused with a toast
 * and adds no worksheet row, then submits with text and checks every field of the new row. The
 * second test shows that picking another point empties the chosen device. It then opens the device
 * picker on its own in multi-select mode and catches, on the default EventBus, the list the picker
 * posts on save.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valdanix.app.ng.page.WorkOrderReportActivity;
import com.valdanix.app.ng.page.entity.PointDevice;
import com.valdanix.app.ng.page.select.SelectCheckPointActivity;
import com.valdanix.app.ng.page.select.SelectDeviceActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/** Report a fault work order; choose the point and the devices. */
public class WorkOrderReportTest extends OrdersTestBase {

    @Test
    public void reportsFaultOrderAndRefusesOneWithoutDescription() throws Exception {
        WorkOrderReportActivity report = open(WorkOrderReportActivity.class, new Intent());
        // The point label is awaited before anything is read, and the address is asserted only
        // once the point has appeared.
        waitFor(() -> "东门1号投放点".equals(text(report, R.id.tv_location_point)));
        assertEquals("东门小区", text(report, R.id.tv_location_address));

        click(report, R.id.ll_device_layout);
        SelectDeviceActivity devices = openNext(report, SelectDeviceActivity.class);
        // Waiting for the second entry means the device list has loaded before the first entry is
        // tapped.
        waitFor(() -> find(root(devices), "2号分类箱") != null);
        clickText(root(devices), "1号分类箱");
        // In single-select mode a tap alone closes the picker and hands the name back to the
        // report.
        assertTrue(devices.isFinishing());
        assertEquals("1号分类箱", text(report, R.id.tv_device));

        click(report, R.id.ll_error_layout);
        pick("设备损坏");
        click(report, R.id.ll_time_layout);
        pick("紧急");
        addPhoto(report, R.id.photo_view);
        // The row count is taken before any submit. The refused submit must leave it unchanged,
        // and the accepted order is then expected at index `before`.
        int before = server.store().table("worksheets").size();

        click(report, R.id.tv_confirm);
        confirm();
        // An empty description is rejected with this toast, and the row-count check below proves
        // nothing was written.
        waitFor(() -> "请输入问题描述".equals(toast()));
        assertEquals(before, server.store().table("worksheets").size());

        ((EditText) report.findViewById(R.id.et_input_des)).setText("分类箱盖子坏了");
        click(report, R.id.tv_confirm);
        confirm();
        waitFor(report::isFinishing);
        assertEquals("上报成功", toast());
        // The new order is appended, so it sits at the old size.
        JsonObject order = server.store().table("worksheets").get(before);
        assertEquals("分类箱盖子坏了", order.get("reportInfo").getAsString());
        assertEquals("cp-1", order.get("positionId").getAsString());
        assertEquals("dv-1", order.get("deviceId").getAsString());
        // The picks "设备损坏" and "紧急" are expected to arrive as breakdownType 1 and severity "S".
        assertEquals(1, order.get("breakdownType").getAsInt());
        assertEquals("S", order.get("severity").getAsString());
        // No screen in this test sets the assignee, yet one is expected on the order.
        assertEquals("u-1", order.get("assigneeId").getAsString());
        // reportImageIds must name a row in the files table, so the photo added through photo_view
        // has to reach the server as well.
        assertNotNull(server.store().first("files", "id", order.get("reportImageIds").getAsString()));
    }

    @Test
    public void anotherPointClearsTheDeviceAndDevicesComeBackTogether() {
        WorkOrderReportActivity report = open(WorkOrderReportActivity.class, new Intent());
        waitFor(() -> "东门1号投放点".equals(text(report, R.id.tv_location_point)));
        click(report, R.id.ll_device_layout);
        SelectDeviceActivity single = openNext(report, SelectDeviceActivity.class);
        waitFor(() -> find(root(single), "1号分类箱") != null);
        clickText(root(single), "1号分类箱");

        click(report, R.id.tv_location_point);
        SelectCheckPointActivity points = openNext(report, SelectCheckPointActivity.class);
        waitFor(() -> find(root(points), "北郊投放点") != null);
        assertNotNull(find(root(points), "0米")); // the point where the user stands
        clickText(root(points), "南湖1号投放点");
        assertTrue(points.isFinishing());
        assertEquals("南湖1号投放点", text(report, R.id.tv_location_point));
        assertEquals("南湖花园", text(report, R.id.tv_location_address));
        // Changing the point clears the device chosen for the old one.
        assertEquals("", text(report, R.id.tv_device));

        // multi mode: the preselected device and a tapped one go back as one list on 保存
        Received received = new Received();
        EventBus.getDefault().register(received);
        // The picker is opened directly, with the point cp-1, single-select off and dv-1
        // preselected.
        SelectDeviceActivity multi = open(SelectDeviceActivity.class, new Intent()
                .putExtra("IntentModel", "cp-1").putExtra("singleSelect", false).putExtra("selectIds", "dv-1"));
        waitFor(() -> find(root(multi), "2号分类箱") != null);
        clickText(root(multi), "2号分类箱");
        // In multi-select mode a tap only toggles a device, and the picker closes on
        // tv_action_right.
        assertFalse(multi.isFinishing());
        click(multi, R.id.tv_action_right);
        // @Subscribe without a thread mode runs on the posting thread, so the list is already in
        // received when the click returns and unregistering here cannot miss it.
        EventBus.getDefault().unregister(received);
        assertTrue(multi.isFinishing());
        assertEquals(2, received.devices.size());
        // The preselected dv-1 comes first and the tapped dv-2 second.
        assertEquals("dv-2", received.devices.get(1).getId());
    }

    /**
     * EventBus only calls public subscriber methods, so the method below must stay public.
     */
    public static class Received {
        List<PointDevice> devices = new ArrayList<>();

        /**
         * Generics are erased, so any List posted on the default bus while this is registered
         * reaches this method.
         */
        @Subscribe
        public void onEvent(List<PointDevice> list) {
            // Each post replaces the list rather than adding to it, and the list stays empty if
            // nothing is posted.
            devices = list;
        }
    }
}
