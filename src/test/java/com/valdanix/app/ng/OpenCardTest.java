/*
 * Walks the resident card flow end to end against the test server's store. Before each test,
 * keepAreas copies divisions and estates into the local database, as sign-in and sync would. The
 * test fills in the card form through the estate and door pickers. A card number already in use is
 * refused and nothing is stored; a free number creates the card and its resident. The test then
 * opens the day's card list and the card detail. There it changes the card number through a
 * simulated scan and checks that the store, the detail screen and the list all show the change.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.personservice.NewDoorNumActivity;
import com.valdanix.app.main.personservice.OpenCardActivity;
import com.valdanix.app.main.personservice.OpenCardDetailActivity;
import com.valdanix.app.main.personservice.OpenCardListActivity;
import com.valdanix.app.main.personservice.SelectVillageActivity;
import com.valdanix.app.main.personservice.UpdateOpenCardInfoActivity;
import com.valdanix.app.main.personservice.bean.AreaCommunity;
import com.valdanix.app.main.personservice.bean.AreaNeighborhood;
import com.valdanix.app.main.personservice.bean.AreaStreet;

import org.junit.Before;
import org.junit.Test;

/** A resident card opened through the estate and door pickers, listed, viewed and changed. */
public class OpenCardTest extends ResidentTestBase {

    /**
     * Each division row becomes an AreaStreet when its level is 4, otherwise an AreaCommunity;
     * every estate row becomes an AreaNeighborhood, so the village picker can show a street and an
     * estate without a network call.
     */
    @Before
    public void keepAreas() throws Exception {
        // what sign-in (estates) and the start-up sync (streets, communities) keep
        Gson gson = new Gson();
        for (JsonObject d : server.store().table("divisions")) {
            MyApplication.getDbManager().save(gson.fromJson(d, d.get("level").getAsInt() == 4 ? AreaStreet.class : AreaCommunity.class));
        }
        for (JsonObject e : server.store().table("estates")) {
            MyApplication.getDbManager().save(gson.fromJson(e, AreaNeighborhood.class));
        }
    }

    @Test
    public void opensCardListsItAndChangesItsNumber() {
        OpenCardActivity form = fromMenu("入户开卡", OpenCardActivity.class);
        SelectVillageActivity village = next(form, SelectVillageActivity.class);
        // The picker opens already filled with the first street and estate from the rows saved in
        // keepAreas.
        assertEquals("城东街道", shown(village, R.id.tv_street));
        assertEquals("东门小区", shown(village, R.id.tv_neighborhood));
        click(village, R.id.btn_confirm);
        answer(form, village);
        assertEquals("东门小区", shown(form, R.id.tv_neighborhood));

        click(form, R.id.chooseDoor);
        NewDoorNumActivity door = next(form, NewDoorNumActivity.class);
        door.findViewById(R.id.et_z).requestFocus();
        tapText(door, "1幢");
        tapText(door, "1单元");
        tapText(door, "102室");
        answer(form, door);
        // The door picker joins building, unit and room with hyphens, and the form shows that
        // string.
        assertEquals("1幢-1单元-102室", shown(form, R.id.chooseDoor));

        type(form, R.id.et_user_name, "李四");
        type(form, R.id.et_phone, "13912345678");
        type(form, R.id.et_card_code, "10000001");
        click(form, R.id.btn_jump_next_page);
        // The card check runs asynchronously, so the toast is polled instead of read at once.
        waitFor(() -> "卡号10000001已被使用".equals(toast()));
        // No resident row exists for this name, which shows that a refused number creates nothing.
        assertNull(row("cards", "name", "李四"));

        type(form, R.id.et_card_code, "20000001");
        click(form, R.id.btn_jump_next_page);
        waitFor(() -> "开卡成功".equals(toast()));
        JsonObject card = row("cards", "cardNo", "20000001");
        // The stored card keeps the estate id and the bare numbers, so "1幢" is saved as "1" and
        // "102室" as "102".
        assertEquals("es-1", card.get("housingEstateId").getAsString());
        assertEquals("1", card.get("buildingName").getAsString());
        assertEquals("1", card.get("unitName").getAsString());
        assertEquals("102", card.get("householdName").getAsString());
        assertEquals("李四", row("residents", "cardNo", "20000001").get("name").getAsString());
        // The counter label counts cards opened today; it reads one after the single successful
        // card.
        assertEquals("本日已开卡：1张", shown(form, R.id.tv_history_list));

        click(form, R.id.tv_history_list);
        OpenCardListActivity list = next(form, OpenCardListActivity.class);
        ListView rows = list.findViewById(R.id.list_data);
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        OpenCardDetailActivity detail = next(list, OpenCardDetailActivity.class);
        assertEquals("20000001", shown(detail, R.id.tv_car_code));

        click(detail, R.id.tv_action_right);
        // The detail screen starts the edit screen asynchronously, so the test waits until a start
        // is pending.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        UpdateOpenCardInfoActivity update = next(detail, UpdateOpenCardInfoActivity.class);
        click(update, R.id.iv_action_right);
        Intent scan = shadowOf(update).getNextStartedActivity();
        // The scanner is simulated by returning its result under the "content" extra, which the
        // edit screen uses as the new card number.
        shadowOf(update).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("content", "20000002"));
        click(update, R.id.btn_jump_next_page);
        waitFor(update::isFinishing);
        // The card object fetched before the change now shows the new number, so this check
        // depends on the store updating the row in place.
        assertEquals("20000002", card.get("cardNo").getAsString());
        assertEquals("20000002", row("residents", "name", "李四").get("cardNo").getAsString());
        // Handing the edit screen's result back to the detail screen makes it reload and show the
        // new number.
        answer(detail, update);
        assertEquals("20000002", shown(detail, R.id.tv_car_code));
        assertEquals(1, rows.getAdapter().getCount());   // the changed record, once
    }
}
