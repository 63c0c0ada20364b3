/*
 * Drives the work-order centre against seeded worksheets. The first test adds 20 copies of ws-1 as
 * overflow orders, so the tab counts grow and the pending list loads a first page of 20, then the
 * rest after a scroll. It also checks distance and time sorting, tab filters and which screen each
 * kind of order opens. The second test shows the list waits for a first location fix before
 * loading. The third checks that the processed tab shows an order finished this month and opens
 * its detail.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdanix.app.ng.page.CheckPointOverInspectionActivity;
import com.valdanix.app.ng.page.PackageOrderProcessActivity;
import com.valdanix.app.ng.page.WorkDayOrderProcessActivity;
import com.valdanix.app.ng.page.WorkOrderCenterActivity;
import com.valdanix.app.ng.page.WorkOrderDetailActivity;
import com.valdanix.app.ng.page.adapter.WorkOrderProcessAdapter;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The work-order centre. */
public class WorkOrderCenterTest extends OrdersTestBase {

    /**
     * Both tab lists are PullLoadMoreRecyclerViews; the inner RecyclerView holds the adapter the
     * tests count.
     */
    private static RecyclerView list(WorkOrderCenterActivity center, int id) {
        return ((PullLoadMoreRecyclerView) center.findViewById(id)).getRecyclerView();
    }

    /**
     * Reads the first loaded order's report text straight from the adapter's data, not from a
     * bound view.
     */
    private static String first(RecyclerView list) {
        return ((WorkOrderProcessAdapter) list.getAdapter()).dataList.get(0).getReportInfo();
    }

    @Test
    public void pendingTabCountsSortsFiltersPagesAndOpensByFlag() {
        for (int i = 0; i < 20; i++) {
            // Each copy is a fresh deepCopy, so changing its id and text leaves ws-1 and the other
            // copies alone.
            JsonObject w = row("worksheets", "ws-1").deepCopy();
            w.addProperty("id", "more-" + i);
            w.addProperty("reportInfo", "满溢" + i);
            w.addProperty("worksheetType", 2);
            // Create times 1000 to 1019 are older than the seeded orders, so "满溢0" comes first
            // when sorted oldest first.
            w.addProperty("createTime", 1000L + i);
            server.store().table("worksheets").add(w);
        }
        WorkOrderCenterActivity center = open(WorkOrderCenterActivity.class, new Intent());
        RecyclerView pending = list(center, R.id.recycle_processing_list);
        // The first page holds 20 rows, so the 26 pending orders first show as 20.
        waitFor(() -> pending.getAdapter().getItemCount() == 20);
        View root = root(center);
        // 6 seeded plus 20 added gives 26; the overflow tab's 21 is one seeded overflow order plus
        // the 20 copies.
        assertNotNull(find(root, "全部(26)"));
        assertNotNull(find(root, "日常任务(3)"));
        assertNotNull(find(root, "满溢工单(21)"));
        // Distance sort is the default, so the nearest order shows on the first page.
        assertNotNull(find(root, "分类箱破损")); // nearest first

        // Without a measured, laid-out window the list has no height, and scrolling could not
        // reach its end to load more.
        View decor = center.getWindow().getDecorView(); // a phone-sized window, then the user swipes up
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // Scrolling far past the end triggers loading the next page, which brings the count to 26.
        pending.scrollBy(0, 100000);
        waitFor(() -> pending.getAdapter().getItemCount() == 26);

        // The sort button toggles: the first tap sorts oldest first, the second newest first.
        click(center, R.id.ll_time_sort_layout); // oldest first
        waitFor(() -> "满溢0".equals(first(pending)));
        click(center, R.id.ll_time_sort_layout); // newest first
        waitFor(() -> "回收机需装袋".equals(first(pending)));

        clickText(root(center), "故障工单(1)");
        // The fault tab narrows the list to its single order.
        waitFor(() -> pending.getAdapter().getItemCount() == 1);
        clickText(root(center), "分类箱破损");
        // A fault order opens with its id passed as IntentModel.
        assertEquals("ws-1", shadowOf(center).getNextStartedActivity().getStringExtra("IntentModel"));

        clickText(root(center), "装袋工单(1)");
        waitFor(() -> find(root(center), "回收机需装袋") != null);
        clickText(root(center), "回收机需装袋");
        Intent gd = shadowOf(center).getNextStartedActivity();
        // A bagging order goes to its own screen rather than the general process screen.
        assertEquals(PackageOrderProcessActivity.class.getName(), gd.getComponent().getClassName());
        assertEquals("ws-3", gd.getStringExtra("IntentModel"));

        clickText(root(center), "全部(26)");
        waitFor(() -> find(root(center), "北郊投放点") != null);
        clickText(root(center), "北郊投放点");
        Intent task = shadowOf(center).getNextStartedActivity();
        assertEquals(CheckPointOverInspectionActivity.class.getName(), task.getComponent().getClassName());
        // A task row carries its point id and opens the point inspection screen.
        assertEquals("ptp-3", task.getStringExtra("pointId"));

        clickText(root(center), "日常任务(3)");
        // The daily-task tab opens its own screen instead of filtering the list.
        assertEquals(WorkDayOrderProcessActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sortTappedBeforeTheFirstFixLoadsTheListOnceTheFixArrives() {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // A null last-known location means the centre has no fix when it starts.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null); // no fix yet
        WorkOrderCenterActivity center = open(WorkOrderCenterActivity.class, new Intent());
        click(center, R.id.ll_time_sort_layout);
        RecyclerView pending = list(center, R.id.recycle_processing_list);
        // Tapping sort before the fix must not load anything yet.
        assertEquals(0, pending.getAdapter().getItemCount());
        // Once the fix arrives the list loads, so the sort tapped earlier is not lost.
        locateAt(LAT, LNG);
        waitFor(() -> pending.getAdapter().getItemCount() == 6);
    }

    @Test
    public void processedTabShowsThisMonthAndOpensTheDetail() {
        // An end time of now puts ws-4 in the current month, which is what the processed tab
        // filters on.
        row("worksheets", "ws-4").addProperty("processEndTime", System.currentTimeMillis());
        WorkOrderCenterActivity center = open(WorkOrderCenterActivity.class, new Intent());
        waitFor(() -> list(center, R.id.recycle_processing_list).getAdapter().getItemCount() == 6);
        center.findViewById(R.id.include_menu).findViewById(R.id.ll_processed_layout).performClick();
        RecyclerView processed = list(center, R.id.recycle_processing_list_2);
        waitFor(() -> processed.getAdapter().getItemCount() == 1);
        // Switching tabs hides the pending layout and colours the processed tab title blue.
        assertEquals(View.GONE, center.findViewById(R.id.ll_processing_layout).getVisibility());
        assertEquals(center.getResources().getColor(R.color.blue), ((TextView) center.findViewById(R.id.tv_menu_processed)).getCurrentTextColor());
        clickText(root(center), "回收机投口卡住");
        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(WorkOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ws-4", detail.getStringExtra("IntentModel"));
    }
}
