/*
 * Opens screens directly under Robolectric with the extras their code reads, and checks each one
 * against the server store held by OrdersTestBase. The screens covered are the day-order centre,
 * the main menu grid, prize listing, search and redemption, the restaurant web page with its
 * location bridge, and the bag centre's slot stock. The base-class helpers start activities, read
 * and edit stored rows, and find or tap views by their text. Lists fill after asynchronous
 * requests, so every check on them waits on the adapter count first.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.valdanix.app.ng.page.MainMenuActivity;
import com.valdanix.app.ng.page.PrizeCenterActivity;
import com.valdanix.app.ng.page.ResturantCollectActivity;
import com.valdanix.app.ng.page.SettingBagCenterActivity;
import com.valdanix.app.ng.page.StockRecordListActivity;
import com.valdanix.app.ng.page.WorkDayOrderCenterActivity;
import com.valdanix.app.ng.page.WorkOrderCenterActivity;
import com.valdanix.app.ng.page.WorkOrderDetailActivity;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The screens nothing in the tree starts, opened with the extras their code reads. */
public class DeadScreensTest extends OrdersTestBase {

    @Test
    public void dayOrderCentreListsDayOrdersAndThisMonthsFinishedOrders() {
        // Setting ws-4's end time to now places it in the current month, which the finished list
        // filters on.
        row("worksheets", "ws-4").addProperty("processEndTime", System.currentTimeMillis());
        WorkDayOrderCenterActivity center = open(WorkDayOrderCenterActivity.class, new Intent());
        RecyclerView pending = ((PullLoadMoreRecyclerView) center.findViewById(R.id.recycle_processing_list)).getRecyclerView();
        waitFor(() -> pending.getAdapter().getItemCount() == 1);
        // The processed tab sits inside the included menu layout, so the lookup goes through
        // include_menu.
        center.findViewById(R.id.include_menu).findViewById(R.id.ll_processed_layout).performClick();
        waitFor(() -> find(root(center), "设备损坏") != null);
        clickText(root(center), "设备损坏");
        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(WorkOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the worksheet id as a string extra named "IntentModel".
        assertEquals("ws-4", detail.getStringExtra("IntentModel"));
    }

    @Test
    public void mainMenuOpensTheWorkOrderScreens() {
        MainMenuActivity menu = open(MainMenuActivity.class, new Intent());
        GridView grid = menu.findViewById(R.id.grid_menu_view);
        assertEquals(4, grid.getAdapter().getCount());
        // Clicks position 2 (id 2) with no view. The grid's handler starts the screen from the
        // position alone.
        grid.performItemClick(null, 2, 2);
        assertEquals(WorkOrderCenterActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void prizeCentreListsAndSearchesTheUsersPrizes() {
        PrizeCenterActivity prizes = open(PrizeCenterActivity.class, new Intent());
        RecyclerView list = ((PullLoadMoreRecyclerView) prizes.findViewById(R.id.refresh_view)).getRecyclerView();
        // Two prizes are stored for the user. The text checks below find one prize's name, its
        // place and the unclaimed status in the list.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View root = root(prizes);
        assertNotNull(find(root, "环保袋"));
        assertNotNull(find(root, "南湖花园"));
        assertNotNull(find(root, "未领取"));
        ((EditText) prizes.findViewById(R.id.et_name)).setText("洗衣液");
        click(prizes, R.id.tv_search);
        // The search narrows the list to one row, and the first prize's name is no longer shown.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(find(root(prizes), "环保袋"));
    }

    @Test
    public void prizeCentreRedeemsAScannedPrizeOnce() {
        PrizeCenterActivity prizes = open(PrizeCenterActivity.class, new Intent());
        // Waits for the unclaimed status first, so its disappearance later can only come from the
        // redemption.
        waitFor(() -> find(root(prizes), "未领取") != null);
        redeem(prizes, "pr-2");
        waitFor(() -> find(root(prizes), "未领取") == null);
        assertEquals(0, row("prizeRecords", "pr-2").get("status").getAsInt());
        // A second scan of the same record is refused with a toast, and nothing changes in the
        // store.
        redeem(prizes, "pr-2");
        waitFor(() -> "该奖品已领取".equals(toast()));
    }

    /** Scans the prize's code and taps 领取 in the dialog it brings up. */
    private static void redeem(PrizeCenterActivity prizes, String recordId) {
        click(prizes, R.id.ll_scan);
        // The scanned content is JSON carrying the record id, a record date and an outTime of
        // Long.MAX_VALUE, which is later than any clock value.
        String code = "{\"scoreActivityPrizeRecordId\":\"" + recordId + "\",\"recordDate\":\"202612\",\"outTime\":" + Long.MAX_VALUE + "}";
        // Answers the scanner activity that the tap started, as if it had read the code.
        shadowOf(prizes).receiveResult(shadowOf(prizes).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("content", code));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();
    }

    @Test
    public void restaurantCollectionLoadsItsPageFromTheServerAndGivesItTheLocation() throws Exception {
        ResturantCollectActivity collect = open(ResturantCollectActivity.class, new Intent());
        WebView web = collect.findViewById(R.id.a_main_webView);
        // The loaded URL is the server base, a fixed route and the saved access token as a query
        // parameter.
        assertEquals(server.baseUrl() + "/#/./nav?access_token=" + SharePreferUtil.getToken(collect), shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("LatLng");
        // The page reaches the location through the "LatLng" JavaScript interface. Its
        // getCurrentLatLng is called reflectively and must return the base class's coordinates
        // joined by a comma.
        assertEquals(LAT + "," + LNG, bridge.getClass().getMethod("getCurrentLatLng").invoke(bridge));
    }

    @Test
    public void bagCentreShowsTheMachineStockAndASlotCanBeEmptied() {
        SettingBagCenterActivity bags = open(SettingBagCenterActivity.class, new Intent().putExtra("machineId", "m-1"));
        RecyclerView grid = bags.findViewById(R.id.recycler_view);
        // The machine m-1 shows 20 slots. The slot labelled 2 opens the stock list for row 1,
        // column 1, as the position text asserts.
        waitFor(() -> grid.getAdapter().getItemCount() == 20);
        clickText(root(bags), "2");
        StockRecordListActivity slot = openNext(bags, StockRecordListActivity.class);
        RecyclerView records = slot.findViewById(R.id.list);
        waitFor(() -> records.getAdapter().getItemCount() == 2);
        assertEquals("1行 1列", text(slot, R.id.tv_position));
        assertEquals("可回收物", text(slot, R.id.tv_type));
        assertNotNull(find(root(slot), "BAG0002"));
        click(slot, R.id.btn_pakage);
        // A scanned bag code arrives as the scanner's result and is then saved into the slot.
        shadowOf(slot).receiveResult(shadowOf(slot).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("content", "BAG0009"));
        click(slot, R.id.btn_save);
        // The clear must wait until the save has finished and the list has reloaded with three
        // records. Otherwise the clean request could run before the new bag exists on the server.
        waitFor(() -> records.getAdapter().getItemCount() == 3 && find(root(slot), "BAG0009") != null
                && slot.findViewById(R.id.btn_save).getVisibility() == View.GONE); // saved and reloaded before the clear
        assertNotNull(server.store().first("machineBags", "rubbishBagCode", "BAG0009"));
        // Confirming the clear empties the slot. The clean button then hides, the pack button
        // shows again, and no machineBags row remains at row 1, column 1.
        click(slot, R.id.btn_clean);
        confirm();
        waitFor(() -> records.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, slot.findViewById(R.id.btn_clean).getVisibility());
        assertEquals(View.VISIBLE, slot.findViewById(R.id.btn_pakage).getVisibility());
        assertTrue(server.store().find("machineBags", b -> b.get("row").getAsInt() == 1 && b.get("column").getAsInt() == 1).isEmpty());
    }
}
