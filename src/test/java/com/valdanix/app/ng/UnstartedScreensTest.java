/*
 * Opens screens no other screen starts, first filling the app's local database the way sync would.
 * The first test copies a resident, rubbish types and quality levels from the server store into
 * local tables, so the throw screen can read them by id. It then walks the door picker through
 * building, unit and room, where each pick moves focus to the next field and narrows the list. The
 * second test creates a recycling order from a chosen good with a price and weight. It submits the
 * order with an adjusted amount and finds it again through history and detail.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.dailywork.bean.CheckLevelInfo;
import com.valdanix.app.main.dailywork.bean.PersonInfo;
import com.valdanix.app.main.personservice.PublicThrowActivity;
import com.valdanix.app.main.personservice.fillter.SelectDoorActivity;
import com.valdanix.app.main.recycle.DoorRecycleActivity;
import com.valdanix.app.main.recycle.HistoryOrderActivity;
import com.valdanix.app.main.recycle.SelfGoodListActivity;
import com.valdanix.app.main.recycle.SelfOrderDetailActivity;
import com.valdanix.app.main.recycle.SelfSelectGoodListActivity;
import com.valdanix.app.ng.page.entity.bag.RubbishType;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Screens nothing in the tree starts, opened as the host would, with the stand-in's data. */
public class UnstartedScreensTest extends ResidentTestBase {

    @Test
    public void publicThrowShowsAccountAndSelectDoorPicksDoor() throws Exception {
        signIn("zhangsan", "123456");
        Gson gson = new Gson();
        JsonObject resident = row("residents", "id", "r-1");
        // The copy leaves the server row untouched; its string id is removed so it doesn't clash
        // with the numeric local id set just below.
        JsonObject account = resident.deepCopy();
        account.remove("id");
        PersonInfo person = gson.fromJson(account, PersonInfo.class);
        // The throw screen is opened with extra id 1 and reads this row by it.
        person.id = 1;
        // The local bean keeps the score in balanceScore, which the screen shows as "100分".
        person.balanceScore = resident.get("score").getAsInt();
        MyApplication.getDbManager().save(person);
        for (JsonObject t : server.store().table("rubbishTypes")) {
            MyApplication.getDbManager().save(gson.fromJson(t, RubbishType.class));
        }
        for (JsonObject q : server.store().table("qualityLevels")) {
            MyApplication.getDbManager().save(gson.fromJson(q, CheckLevelInfo.class));
        }
        PublicThrowActivity publicThrow = open(PublicThrowActivity.class,
                new Intent(MyApplication.getInstance(), PublicThrowActivity.class).putExtra("id", 1L));
        assertEquals("赵一", shown(publicThrow, R.id.tv_name));
        assertEquals("100分", shown(publicThrow, R.id.tv_current_score));
        // The type and level lists fill after loading, so the test waits for their text rather
        // than asserting at once.
        waitShown(publicThrow, "厨余垃圾");
        waitShown(publicThrow, "优秀");

        SelectDoorActivity door = open(SelectDoorActivity.class,
                new Intent(MyApplication.getInstance(), SelectDoorActivity.class).putExtra("housingEstateId", "es-1"));
        // The focused field decides what the list offers; each tap fills that field and moves
        // focus on to the next.
        door.findViewById(R.id.et_z).requestFocus();
        tapText(door, "1幢");
        waitFor(() -> door.findViewById(R.id.et_dy).hasFocus());
        tapText(door, "2单元");
        waitFor(() -> door.findViewById(R.id.et_s).hasFocus());
        // With building and unit picked, the list holds only that pair's rooms.
        assertEquals(1, ((ListView) door.findViewById(R.id.listView)).getAdapter().getCount()); // only 1幢2单元's rooms
        tapText(door, "201室");
        click(door, R.id.tvSubmit);
        waitFor(door::isFinishing);
        // The result joins the three picks with dashes.
        assertEquals("1幢-2单元-201室", shadowOf(door).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void recyclingOrderIsCreatedAndShownInHistory() {
        signIn("zhangsan", "123456");
        DoorRecycleActivity start = Robolectric.buildActivity(DoorRecycleActivity.class).setup().get();
        click(start, R.id.tv_create_order);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        SelfGoodListActivity goods = next(start, SelfGoodListActivity.class);
        waitShown(goods, "纸类");
        tapText(goods, "旧书报");
        // The add dialog is found by its fragment tag; being a dialog fragment, its fields sit in
        // getDialog.
        DialogFragment add = (DialogFragment) goods.getSupportFragmentManager().findFragmentByTag("GoodAddFragment");
        ((EditText) add.getDialog().findViewById(R.id.et_price)).setText("1.5");
        ((EditText) add.getDialog().findViewById(R.id.et_weight)).setText("2");
        click(add.getDialog().findViewById(R.id.btn_submit));
        // After dismissal the dialog may be null or just hidden; either means the good was added.
        waitFor(() -> add.getDialog() == null || !add.getDialog().isShowing());

        click(goods, 2131755431);
        SelfSelectGoodListActivity order = next(goods, SelfSelectGoodListActivity.class);
        // Price 1.5 times weight 2 gives 3, shown with two decimals.
        assertEquals("3.00元", shown(order, R.id.tv_sum_price));
        type(order, R.id.tv_sum_rprice, "2.8");
        click(order, R.id.btn_submit);
        // The first confirm sends the order; the second, after the server holds it, answers the
        // next dialog, and then the screen finishes.
        confirmDialog();
        waitFor(() -> server.store().table("recycleOrders").size() == 1);
        confirmDialog();
        waitFor(order::isFinishing);
        JsonObject saved = server.store().table("recycleOrders").get(0);
        assertEquals("2.8", saved.get("confirmAmount").getAsString());
        assertEquals("旧书报", saved.get("staffObject").getAsString());
        // Submitting also finishes the goods list, so the user lands back on the start screen.
        assertEquals(true, goods.isFinishing());

        click(start, R.id.historyOrder);
        HistoryOrderActivity history = next(start, HistoryOrderActivity.class);
        // History rows show the order number, and tapping it opens the detail.
        tapText(history, saved.get("orderNo").getAsString());
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        SelfOrderDetailActivity detail = next(history, SelfOrderDetailActivity.class);
        assertEquals("2.8元", shown(detail, R.id.tv_price_real));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_recycle_good)).getAdapter().getItemCount());
    }
}
