/*
 * Drives the create-schedule screen end to end under Robolectric, filling each field through the
 * widgets a user taps and then checking what reached the test server's store. The first test seeds
 * one style row and opens the center screen. It fills the title, style, both times, the map and
 * tree addresses, staff, goods and materials, then submits and checks the stored record, the stock
 * changes and the center list. The second test sets an end time before the start time and expects
 * a refusal with no new row. The private helpers drive the date-time dialog and the tree dialogs,
 * and each idles the main looper so queued UI work runs before the next step.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.PropagandaEducationCenterActivity;
import com.valdanix.app.pe.main.page.create.CreatePeActivity;
import com.valdanix.app.pe.main.page.create.SelectPeGoodsActivity;
import com.valdanix.app.pe.main.page.create.SelectPeMaterialsActivity;
import com.valdanix.app.pe.main.page.entity.PeInfo;
import com.valdanix.app.pe.main.page.entity.PeStyleInfo;
import com.valdanix.base.activity.CnBaseApplication;

import com.valdanix.widget.tree.BaseSelectTreeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A schedule made on the create screen is stored and listed on its day; an end before the start is refused. */
public class CreatePeTest extends PeTestBase {

    @Test
    public void createdScheduleIsStoredAndListedOnItsDay() throws Exception {
        // The style popup is filled from the local database, so a style row must be saved before
        // the popup opens; key "2" is what later appears as propagandaType 2 in the stored record.
        PeStyleInfo style = new PeStyleInfo();
        style.key = "2";
        style.value = "广场宣传";
        CnBaseApplication.mDbManager.saveOrUpdate(style);
        PropagandaEducationCenterActivity center = openCenter(0);
        center.findViewById(R.id.iv_create_pe).performClick();
        CreatePeActivity create = started(center, CreatePeActivity.class);

        ((EditText) create.findViewById(R.id.et_input_pe_title)).setText("周末广场宣传");
        create.findViewById(R.id.layout_pe_style).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        assertEquals("广场宣传", ((TextView) create.findViewById(R.id.tv_pe_style)).getText().toString());
        // A start of 20:00 and an end of 21:30 on the same day puts the end after the start, and
        // the stored start reads today's date followed by " 20:00:00".
        pickTime(create, R.id.layout_start_time, 20, 0);
        pickTime(create, R.id.layout_end_time, 21, 30);

        // the address from the map, then from the housing-estate tree
        create.findViewById(R.id.iv_map_select).performClick();
        Intent point = new Intent().putExtra("latitude", 30.2).putExtra("longitude", 120.1).putExtra("address", "广场东路1号");
        // Hands the map reply back as the activity result, reusing the intent the click just
        // started so the create screen matches it to its own request.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, point);
        assertEquals("广场东路1号", ((TextView) create.findViewById(R.id.tv_address)).getText().toString());
        // A node picked from the housing-estate tree replaces the map address, and the assertion
        // below shows the street name placed in front of the estate name.
        create.findViewById(R.id.layout_address).performClick();
        tapNode(create, "HousingEstateSelectDialog", "东门小区", 0);
        assertEquals("城东街道东门小区", ((TextView) create.findViewById(R.id.tv_address)).getText().toString());

        // staff: the "+" tile opens the department tree
        GridView staff = create.findViewById(R.id.limit_gv);
        // Position 0 of the staff grid is treated as the add tile; clicking its head image opens
        // the person tree dialog.
        staff.getAdapter().getView(0, null, staff).findViewById(R.id.iv_head_img).performClick();
        // Passing the checkbox id ticks each person rather than clicking the whole row, so both
        // stay selected until confirm is pressed.
        tapNode(create, "PersonSelectDialog", "张三", R.id.cb_tree_select);
        tapNode(create, "PersonSelectDialog", "李四", R.id.cb_tree_select);
        ((BaseSelectTreeDialog) create.getSupportFragmentManager().findFragmentByTag("PersonSelectDialog")).btnConfirm.performClick();
        // Two people plus the add tile make three grid items, while the stored staffs array
        // checked below holds only the two people.
        assertEquals(3, staff.getAdapter().getCount());

        create.findViewById(R.id.layout_goods).performClick();
        SelectPeGoodsActivity goods = started(create, SelectPeGoodsActivity.class);
        ListView goodsList = goods.findViewById(R.id.lv_list);
        // The goods list loads asynchronously, so the test waits for both rows before building
        // views from the adapter.
        waitFor(() -> goodsList.getAdapter().getCount() == 2);
        // Two taps on the plus control of row 0 set its count to 2, shown as "x 2" on the create
        // screen and expected to bring product pp-1 down to a maxStockCount of 18 on the server.
        goodsList.getAdapter().getView(0, null, goodsList).findViewById(R.id.tv_plus).performClick();
        goodsList.getAdapter().getView(0, null, goodsList).findViewById(R.id.tv_plus).performClick();
        goods.findViewById(R.id.tv_confirm).performClick();
        // Robolectric does not pass one activity's setResult on to another, so the result is
        // delivered by hand, with the goods screen's own intent standing in as the request.
        shadowOf(create).receiveResult(goods.getIntent(), Activity.RESULT_OK, shadowOf(goods).getResultIntent());
        assertEquals("分类垃圾桶 x 2", ((TextView) create.findViewById(R.id.tv_goods)).getText().toString());

        create.findViewById(R.id.layout_materials).performClick();
        SelectPeMaterialsActivity materials = started(create, SelectPeMaterialsActivity.class);
        ListView materialsList = materials.findViewById(R.id.lv_list);
        waitFor(() -> materialsList.getAdapter().getCount() == 3);
        // One unit of the second material, row 1, which is expected to leave record pg-r2 with a
        // balanceStock of 29.
        materialsList.getAdapter().getView(1, null, materialsList).findViewById(R.id.tv_plus).performClick();
        materials.findViewById(R.id.tv_confirm).performClick();
        shadowOf(create).receiveResult(materials.getIntent(), Activity.RESULT_OK, shadowOf(materials).getResultIntent());

        create.findViewById(R.id.tv_create_schedule).performClick();
        // Submission is asynchronous, so the screen finishing marks the round trip as done before
        // the toast and the store are read.
        waitFor(() -> create.isFinishing());
        assertEquals("提交日程成功！", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store().first("propagandas", "name", "周末广场宣传");
        assertEquals(2, stored.get("propagandaType").getAsInt());
        assertEquals(today() + " 20:00:00", stored.get("startTimePlan").getAsString());
        assertEquals("城东街道东门小区", stored.get("address").getAsString());
        assertEquals(2, stored.getAsJsonArray("staffs").size());
        assertEquals(18, server.store().first("propagandaProducts", "productId", "pp-1").get("maxStockCount").getAsInt());
        assertEquals(29, server.store().first("propagandaGoods", "recordId", "pg-r2").get("balanceStock").getAsInt());

        // The center list reloads after the create screen closes, and a single row carrying the
        // new name shows the schedule is listed for today.
        final ListView list = center.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("周末广场宣传", ((PeInfo) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        PeStyleInfo style = new PeStyleInfo();
        // Key "1" is the only style in the popup for this test, so position 0 picks it.
        style.key = "1";
        style.value = "入户宣传";
        CnBaseApplication.mDbManager.saveOrUpdate(style);
        // Opened directly instead of through the center screen, since only the time check is under
        // test.
        CreatePeActivity create = open(CreatePeActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreatePeActivity.class));
        ((EditText) create.findViewById(R.id.et_input_pe_title)).setText("入户宣传");
        create.findViewById(R.id.layout_pe_style).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        pickTime(create, R.id.layout_start_time, 15, 0);
        // An end of 14:00 against a start of 15:00 on the same day trips the end-after-start check
        // when the schedule is submitted.
        pickTime(create, R.id.layout_end_time, 14, 0);
        create.findViewById(R.id.tv_create_schedule).performClick();
        assertEquals("结束时间必须大于开始时间！", ShadowToast.getTextOfLatestToast());
        // The store still holds the same two propagandas rows, so the refused schedule added none.
        assertEquals(2, server.store().table("propagandas").size());
    }

    /** Opens a time picker, sets today at the hour and minute, confirms. */
    private static void pickTime(CreatePeActivity create, int layoutId, int hour, int minute) {
        create.findViewById(layoutId).performClick();
        // Idling lets the click's queued work show the dialog before ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        // Gathers the dialog's NumberPickers in view-tree order; the lines below rely on that
        // order being year, month, day, hour, minute.
        collect(dialog.getWindow().getDecorView(), pickers);
        Calendar now = Calendar.getInstance();
        pickers.get(0).setValue(now.get(Calendar.YEAR));
        // Calendar months count from 0, so one is added to fit a picker that shows months 1 to 12.
        pickers.get(1).setValue(now.get(Calendar.MONTH) + 1);
        pickers.get(2).setValue(now.get(Calendar.DAY_OF_MONTH));
        pickers.get(3).setValue(hour);
        pickers.get(4).setValue(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the confirm handler's queued work so the chosen time is on screen before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that adds each NumberPicker in layout order without descending into a
     * picker's own children; any other leaf view is skipped.
     */
    private static void collect(View view, List<NumberPicker> pickers) {
        if (view instanceof NumberPicker) {
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }

    /** Waits for a tree dialog's nodes, then taps the named node (or the view with the id in its row). */
    private static void tapNode(CreatePeActivity create, final String tag, String name, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        final BaseSelectTreeDialog dialog = (BaseSelectTreeDialog) create.getSupportFragmentManager().findFragmentByTag(tag);
        // Tree nodes load asynchronously; with an empty adapter the loop below would end at once
        // and throw, so the helper waits first.
        waitFor(() -> dialog.mAdapter.getItemCount() > 0);
        RecyclerView.Adapter adapter = dialog.mAdapter;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for each position instead of reading rows on
            // screen, so nodes outside the visible area are still found.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(dialog.rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.tv_tree_name)).getText().toString())) {
                (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No bound row showed the name, so the test fails here rather than going on with the field
        // unset.
        throw new AssertionError("no node " + name);
    }
}
