/*
 * Finishes, reads and transfers work orders against the server store. Finishing rejects a missing
 * result text, then a missing photo, each with a toast. After a confirm it sends status 2, the
 * text and an uploaded image id, and the centre's pending list drops to 5. A bagging order
 * finishes the same way on its own screen. The detail screen shows a finished order with its two
 * flow entries. A transfer reassigns the order to a nearby colleague or to one picked from the
 * organisation tree, recording the message typed in the dialog.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valdanix.app.ng.page.PackageOrderProcessActivity;
import com.valdanix.app.ng.page.WorkOrderCenterActivity;
import com.valdanix.app.ng.page.WorkOrderChangeActivity;
import com.valdanix.app.ng.page.WorkOrderDetailActivity;
import com.valdanix.app.ng.page.WorkOrderProcessActivity;
import com.valdanix.app.ng.page.select.SelectPeopleActivity;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import org.junit.Test;

/** Finish, read and transfer a work order. */
public class WorkOrderProcessTest extends OrdersTestBase {

    @Test
    public void finishingNeedsTextAndPhotoAndTakesTheOrderOffThePendingList() throws Exception {
        WorkOrderCenterActivity center = open(WorkOrderCenterActivity.class, new Intent());
        RecyclerView pending = ((PullLoadMoreRecyclerView) center.findViewById(R.id.recycle_processing_list)).getRecyclerView();
        waitFor(() -> pending.getAdapter().getItemCount() == 6);
        clickText(root(center), "分类箱破损");
        // Tapping a row in the centre starts the process screen, which the test then opens.
        WorkOrderProcessActivity process = openNext(center, WorkOrderProcessActivity.class);
        // The screen fills its fields after loading the order, so the test waits for the report
        // text first.
        waitFor(() -> "分类箱破损".equals(text(process, R.id.tv_report_info)));
        assertEquals("内部渠道", text(process, R.id.tv_channel_name));
        assertEquals("东门1号投放点", text(process, R.id.tv_point));
        assertEquals("1号分类箱", text(process, R.id.tv_device_name));
        assertEquals("设备损坏", text(process, R.id.tv_error_info));
        assertEquals("张三", text(process, R.id.tv_current_process_name));
        // The flow list fills separately; a new order has one entry.
        waitFor(() -> ((ListView) process.findViewById(R.id.lv_process_flow)).getAdapter().getCount() == 1);

        click(process, R.id.tv_finish_order);
        // Checks run in order, text before photo, and each click stops at the first thing missing.
        assertEquals("请输入处理结果！", toast());
        ((EditText) process.findViewById(R.id.et_input_des)).setText("已更换箱盖");
        click(process, R.id.tv_finish_order);
        assertEquals("结果图片不能为空！", toast());
        addPhoto(process, R.id.photo_view);
        click(process, R.id.tv_finish_order);
        // Finishing asks for confirmation; only after it is the request sent and the screen
        // finished.
        confirm();
        waitFor(process::isFinishing);
        JsonObject order = row("worksheets", "ws-1");
        // Status 2 is what the server store holds for a finished order.
        assertEquals(2, order.get("processStatus").getAsInt());
        assertEquals("已更换箱盖", order.get("processInfo").getAsString());
        // processImageIds names the file record the photo upload created.
        assertNotNull(server.store().first("files", "id", order.get("processImageIds").getAsString()));
        // The centre reloads on return, so the finished order leaves the pending list and 6
        // becomes 5.
        waitFor(() -> pending.getAdapter().getItemCount() == 5);
    }

    @Test
    public void baggingOrderIsFinishedOnItsOwnScreen() throws Exception {
        // The order id comes in the IntentModel extra, as the centre passes it.
        PackageOrderProcessActivity process = open(PackageOrderProcessActivity.class, new Intent().putExtra("IntentModel", "ws-3"));
        waitFor(() -> "回收机需装袋".equals(text(process, R.id.tv_report_info)));
        assertEquals("需要装袋", text(process, R.id.tv_error_info));
        ((EditText) process.findViewById(R.id.et_input_des)).setText("已装袋");
        addPhoto(process, R.id.photo_view);
        click(process, R.id.tv_finish_order);
        confirm();
        waitFor(process::isFinishing);
        assertEquals(2, row("worksheets", "ws-3").get("processStatus").getAsInt());
        assertEquals("已装袋", row("worksheets", "ws-3").get("processInfo").getAsString());
    }

    @Test
    public void detailShowsAFinishedOrderWithItsFlow() {
        WorkOrderDetailActivity detail = open(WorkOrderDetailActivity.class, new Intent().putExtra("IntentModel", "ws-4"));
        waitFor(() -> "已清理投口".equals(text(detail, R.id.tv_input_des)));
        // The cover layout is hidden for a finished order.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_cover_layout).getVisibility());
        assertEquals("回收机投口卡住", text(detail, R.id.tv_report_info));
        assertEquals("东门2号投放点", text(detail, R.id.tv_point));
        // "无" shows the order had no previous handler.
        assertEquals("无", text(detail, R.id.tv_before_process_name));
        assertEquals(1, ((PhotoLayoutView) detail.findViewById(R.id.photo_view)).getPhotoSize());
        ListView flow = detail.findViewById(R.id.lv_process_flow);
        // A finished order's flow has two entries, one more than a new order's.
        waitFor(() -> flow.getAdapter().getCount() == 2);
        assertNotNull(find(root(detail), "已清理投口"));
    }

    @Test
    public void transfersToANearbyColleagueOrToOneFromTheTree() {
        WorkOrderChangeActivity change = open(WorkOrderChangeActivity.class, new Intent().putExtra("IntentModel", "ws-2"));
        // The nearby section is titled with the order's point, and colleagues near that point are
        // listed below it.
        waitFor(() -> "东门1号投放点".equals(text(change, R.id.tv_near_name)));
        ListView near = change.findViewById(R.id.lv_near_colleague_list);
        waitFor(() -> near.getAdapter().getCount() == 1); // 李四; 张三 himself is left out, 王五 is far
        root(change);
        // Each nearby row carries its own transfer button.
        near.getChildAt(0).findViewById(R.id.tv_change_order).performClick();
        typeInDialog("请帮忙处理");
        confirm();
        waitFor(change::isFinishing);
        JsonObject order = row("worksheets", "ws-2");
        assertEquals("u-2", order.get("assigneeId").getAsString());
        // The previous-assignee field lists the new assignee first, then the earlier one,
        // separated by a comma.
        assertEquals("李四,张三", order.get("previousAssigneeNames").getAsString());
        // The message typed in the dialog is stored as a worksheet record.
        assertNotNull(server.store().first("worksheetRecords", "progressInfo", "请帮忙处理"));

        WorkOrderChangeActivity again = open(WorkOrderChangeActivity.class, new Intent().putExtra("IntentModel", "ws-3"));
        click(again, R.id.ll_change_to_other_layout);
        SelectPeopleActivity people = openNext(again, SelectPeopleActivity.class);
        // The tree labels each group with its member count in brackets after a full-width space,
        // and the signed-in user is not offered.
        waitFor(() -> find(root(people), "城西环卫所 （1）") != null);
        assertNull(find(root(people), "张三"));
        clickText(root(people), "城西环卫所 （1）");
        clickText(root(people), "王五");
        // Picking a person finishes the picker at once, handing the choice back to the transfer
        // screen, which then asks for the message.
        assertTrue(people.isFinishing());
        typeInDialog("王五处理");
        confirm();
        waitFor(again::isFinishing);
        assertEquals("u-3", row("worksheets", "ws-3").get("assigneeId").getAsString());
    }
}
