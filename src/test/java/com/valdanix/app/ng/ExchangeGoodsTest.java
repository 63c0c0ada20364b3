/*
 * Runs goods exchange from the resident menu: a card number is fed back as a scan result, the
 * goods list narrows to what the resident's score affords, and items tapped go into a cart. An
 * order too large for the score is refused without touching stock, and the cart is emptied. A
 * smaller cart then lowers the resident's score and each item's stock. The exchange-record screen
 * must then show the total and the item line.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valdanix.app.main.personservice.ExchangeGoodsActivity;
import com.valdanix.app.main.personservice.ExchangeRecordctivity;

import org.junit.Test;

/** Goods picked into the cart for a resident found by card, exchanged, and listed. */
public class ExchangeGoodsTest extends ResidentTestBase {

    @Test
    public void exchangesCartAndListsTheRecord() {
        ExchangeGoodsActivity screen = fromMenu("商品兑换", ExchangeGoodsActivity.class);
        ListView goods = screen.findViewById(R.id.lv_good_view);
        // Four goods are listed before any resident is chosen.
        waitFor(() -> goods.getAdapter().getCount() == 4);

        click(screen, R.id.iv_action_right);
        Intent scan = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("content", "10000001"));
        waitFor(() -> "赵一".equals(shown(screen, R.id.tv_user_name)));
        assertEquals("100.0分", shown(screen, R.id.tv_user_score));
        // With a score of 100, one of the four goods drops out of the list.
        waitFor(() -> goods.getAdapter().getCount() == 3);   // what 100 分 can buy

        // Four of the 120-point item come to 480 points, far beyond 100. The submit is refused and
        // the stock of g-2 stays at 5.
        for (int i = 0; i < 4; i++) {
            shadowOf(goods).performItemClick(1);   // 抽纸 0.3 元: 120 分, more than the resident has
        }
        click(screen, R.id.tv_submit);
        confirmDialog();
        waitFor(() -> "积分不足".equals(toast()));
        assertEquals(5, row("goods", "id", "g-2").get("maxStockCount").getAsInt());
        click(screen, R.id.btn_select);   // empties the cart

        // Two of item 0 and one of item 1. The score falls from 100 to 50, g-1's stock falls by
        // two to 18, and g-2's falls from 5 to 4.
        shadowOf(goods).performItemClick(0);   // 洗洁精 0.1 元
        shadowOf(goods).performItemClick(0);
        shadowOf(goods).performItemClick(1);   // 抽纸 0.3 元
        click(screen, R.id.tv_submit);
        confirmDialog();
        waitFor(() -> server.store().table("exchangeOrders").size() == 1);
        assertEquals(50, row("residents", "id", "r-1").get("score").getAsInt());
        assertEquals(18, row("goods", "id", "g-1").get("maxStockCount").getAsInt());
        assertEquals(4, row("goods", "id", "g-2").get("maxStockCount").getAsInt());

        ExchangeRecordctivity records = fromMenu("兑换记录", ExchangeRecordctivity.class);
        // The total is 2 × 0.1 + 0.3 = 0.5 for the one stored order.
        waitFor(() -> shown(records, R.id.tv_money).equals("周期内收入总金额:0.5元"));
        waitShown(records, "洗洁精×2,抽纸×1");
        assertEquals("工作人员:张三", shown(records, R.id.tv_person));
    }
}
