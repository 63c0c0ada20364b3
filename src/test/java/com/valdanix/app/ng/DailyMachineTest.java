/*
 * Tests the exchange-machine screens of daily work, always signed in and placed at a fixed GPS fix
 * so the nearby list keeps the same order. The before step calls signInHere, which the other
 * daily-work test classes reuse. Activities are built with buildActivity and handed the intents
 * that earlier screens started, taken from getNextStartedActivity. Rows are read through the
 * static helpers, which wait for a laid-out view holder first because the lists fill
 * asynchronously. Results are checked both in on-screen text and in the test server's store.
 */
package com.valdanix.app.ng;

import static com.valdanix.app.ng.DailyWorkTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.app.main.dailywork.machine.tree.AbSelectTreeDialog;
import com.valdanix.app.main.dailywork.machine.work.MainActivity;
import com.valdanix.app.main.dailywork.machine.work.manager.exlist.ExListActivity;
import com.valdanix.app.main.dailywork.machine.work.manager.fault.DeviceFaultActivity;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.ReplenishActivity;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.ReplenishRecordActivity;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.ReplenishRecordDetailActivity;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.StocksActivity;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Daily work: the exchange machines, their orders, faults, shelves and replenishment. */
public class DailyMachineTest extends AppTestBase {

    @Before
    public void signInAndLocate() {
        signInHere();
    }

    /** Signs in and puts the device at 东门小区 (30.2741, 120.1551). */
    static void signInHere() {
        // Static so other test classes can set up the same signed-in, located state from their own
        // before steps.
        signIn("zhangsan", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // The staff id is saved in shared preferences on its own, apart from the sign-in call.
        SharePreferUtil.saveStaffId(app, "s-1");
        // Both location permissions are granted up front so no screen stops on a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider has to be enabled for the simulated fix to reach listeners.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
    }

    @Test
    public void devicesNearbyFilterRegionAndPaging() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.list)).getRecyclerView();
        // The first page holds ten machines, with the east-gate machine 1 on top for the simulated
        // fix.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("东门小区1号兑换机", rowText(list, 0, R.id.tv_deliver_name));

        // Scrolling far past the end triggers loading the next page, which appends the last two of
        // twelve machines.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        ((EditText) activity.findViewById(com.valdanix.vb.R.id.et_filter)).setText("南湖");
        activity.findViewById(com.valdanix.vb.R.id.iv_search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("DHJ0002", rowText(list, 0, R.id.tv_deliver_code));

        ((EditText) activity.findViewById(com.valdanix.vb.R.id.et_filter)).setText("");
        activity.findViewById(R.id.tv_xzqh).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("XzqhSelectDialog") != null);
        AbSelectTreeDialog dialog = (AbSelectTreeDialog) activity.getSupportFragmentManager().findFragmentByTag("XzqhSelectDialog");
        // Region rows may be off screen, so clickRowWithText scrolls to them one by one.
        clickRowWithText(dialog.rv, "西园新村");
        // One combined wait, since the label, the count and the first row update asynchronously
        // and in no fixed order.
        waitFor(() -> "西园新村".equals(text(activity, R.id.tv_xzqh)) && list.getAdapter().getItemCount() == 4
                && "西园新村1号兑换机".equals(rowText(list, 0, R.id.tv_deliver_name)));
    }

    @Test
    public void deviceOrdersAndFaults() {
        openDevice();
        // Built with no extras right after openDevice; the list is expected to show three orders,
        // so the chosen device reaches this screen without an intent extra.
        ExListActivity orders = Robolectric.buildActivity(ExListActivity.class).setup().get();
        RecyclerView orderList = ((PullLoadMoreRecyclerView) orders.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> orderList.getAdapter().getItemCount() == 3);
        assertEquals("赵一 13900000001", rowText(orderList, 0, R.id.tv_user_info));

        DeviceFaultActivity faults = Robolectric.buildActivity(DeviceFaultActivity.class).setup().get();
        RecyclerView faultList = ((PullLoadMoreRecyclerView) faults.findViewById(R.id.prv_fault)).getRecyclerView();
        waitFor(() -> faultList.getAdapter().getItemCount() == 2);
        assertEquals("货道卡住", rowText(faultList, 0, R.id.tv_fault_name));
    }

    @Test
    public void shelfReplenishAndRecord() {
        StocksActivity stocks = openDevice();
        RecyclerView shelf = stocks.findViewById(R.id.rv_stock);
        waitFor(() -> shelf.getAdapter().getItemCount() == 6);
        // Shelf row 0 starts at 2/5; two slots filled below raise it to 4/5.
        assertEquals("2/5", rowText(shelf, 0, R.id.tv_stock_info));

        clickRow(shelf, 0);
        Intent started = shadowOf(stocks).getNextStartedActivity();
        ReplenishActivity replenish = Robolectric.buildActivity(ReplenishActivity.class, started).setup().get();
        RecyclerView slots = replenish.findViewById(R.id.rv_channel);
        // Waits until position 4 is laid out so that rows 2 and 3 surely have holders before they
        // are clicked.
        waitFor(() -> slots.findViewHolderForAdapterPosition(4) != null);
        clickRow(slots, 2);
        clickRow(slots, 3);
        // The right-hand title action submits the two selected slots, and the screen finishes once
        // the server has answered.
        clickRight(replenish);
        waitFor(replenish::isFinishing);
        // The stocks screen is still open underneath and updates its shelf row after
        // replenishment, matching currentProductNum 4 in the store.
        waitFor(() -> "4/5".equals(rowText(shelf, 0, R.id.tv_stock_info)));
        assertEquals(4, server.store().first("shelves", "id", "sh-1").get("currentProductNum").getAsInt());

        ReplenishRecordActivity records = Robolectric.buildActivity(ReplenishRecordActivity.class).setup().get();
        RecyclerView recordList = ((PullLoadMoreRecyclerView) records.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> recordList.getAdapter().getItemCount() == 2);
        // The trailing spaces are part of the text the row shows, so the assertion keeps them.
        assertEquals("东门小区1号兑换机  上架2件 ", rowText(recordList, 0, R.id.tv_operate_des));
        clickRow(recordList, 0);
        ReplenishRecordDetailActivity detail = Robolectric.buildActivity(ReplenishRecordDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("2件  SP101", text(detail, R.id.tv_on_num));
    }

    /** Picks the nearest device in the machine list, as the field worker does. */
    private StocksActivity openDevice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = ((PullLoadMoreRecyclerView) main.findViewById(R.id.list)).getRecyclerView();
        // Row 0 is the nearest machine to the simulated fix, the east-gate machine 1.
        clickRow(list, 0);
        return Robolectric.buildActivity(StocksActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void clickRight(Activity activity) {
        activity.findViewById(R.id.tv_action_right).performClick();
    }

    static void clickRow(RecyclerView list, int position) {
        // Holders only exist after layout, so the wait keeps findViewHolderForAdapterPosition from
        // returning null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String rowText(RecyclerView list, int position, int id) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void clickRowWithText(RecyclerView list, String text) {
        // Scrolls each position into view and idles the looper so its holder is laid out, then
        // searches the row's views for the text; a position still without a holder yields no match
        // and is passed over.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            ArrayList<View> found = new ArrayList<>();
            if (holder != null) {
                holder.itemView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            if (!found.isEmpty()) {
                // holder is non-null here, since found can only have entries when the holder was
                // searched.
                holder.itemView.performClick();
                return;
            }
        }
        // No row showed the text, so the test fails instead of waiting on a choice that was never
        // made.
        throw new AssertionError("no row " + text);
    }
}
