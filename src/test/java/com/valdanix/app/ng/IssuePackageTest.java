/*
 * Issues bags to a resident found by phone. Bag codes come back as scanner results: a bag scanned
 * under a chosen tag uses the resident's voucher, and a bag scanned with no voucher left opens the
 * type picker. Confirming stores one issued-bag row per code, lowers the score and clears the
 * form. A code already issued is refused and the list keeps only its header. The second test picks
 * the same tag twice and checks that the second bag is charged instead of taking the voucher.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valdanix.app.main.personservice.IssuePackageActivity;
import com.valdanix.app.main.personservice.SelectRubbishTypeActivity;

import org.junit.Test;

/** Bags scanned for a resident found by phone, one on a voucher, one chosen by type; every bag recorded. */
public class IssuePackageTest extends ResidentTestBase {

    /**
     * Scans by tapping the button and answering the scanner activity it started with the bag code.
     * The always-true wait passes through the helper's waiting step once after the result.
     */
    private static void scanBag(Activity screen, String code) {
        click(screen, R.id.btn_scan_garbage);
        Intent scan = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("content", code));
        waitFor(() -> true);
    }

    @Test
    public void issuesEveryScannedBag() {
        IssuePackageActivity screen = fromMenu("发袋", IssuePackageActivity.class);
        type(screen, R.id.et_input_phone, "13900000001");
        click(screen, R.id.btn_select);
        // The resident's voucher text appears once the lookup has finished, so the later steps do
        // not run against a half-loaded form.
        waitFor(() -> "厨余/易腐/湿垃圾*1".equals(shown(screen, R.id.tv_res)));
        assertEquals("赵一", shown(screen, R.id.tv_user_name));

        click(screen, R.id.tv_res);
        tapText(screen, "厨余垃圾袋");
        scanBag(screen, "BAG001");
        waitShown(screen, "BAG001");
        // Row 0 of the bag list is the header, so row 1 is the first scanned bag, marked as paid
        // by the voucher.
        assertEquals("优惠券", shown(screen, R.id.lv_garbage, 1, R.id.tv_garbage_operation));

        scanBag(screen, "BAG002");
        // With the voucher used, the second scan starts the type picker for the bag, and its
        // chosen type is returned to the issuing screen.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        SelectRubbishTypeActivity type = next(screen, SelectRubbishTypeActivity.class);
        assertEquals("BAG002", shown(type, R.id.tv_rubbish_code));
        tapText(type, "其他垃圾袋");
        click(type, R.id.btn_confirm);
        answer(screen, type);
        waitShown(screen, "BAG002");

        click(screen, R.id.btn_confirm_send);
        waitFor(() -> "发袋成功".equals(toast()));
        JsonObject first = row("issuedBags", "idCode", "BAG001");
        assertEquals("v-1", first.get("voucherId").getAsString());
        assertEquals("bp-2", row("issuedBags", "idCode", "BAG002").get("productId").getAsString());
        // The resident's score falls from 100 to 99, with the bag chosen by type charged 1 point.
        // The name field is empty afterwards because a successful issue clears the form.
        assertEquals(99, row("residents", "id", "r-1").get("score").getAsInt());
        assertEquals("", shown(screen, R.id.tv_user_name));

        // The phone number is still typed, so searching again finds the same resident without
        // retyping.
        click(screen, R.id.btn_select);
        waitFor(() -> "赵一".equals(shown(screen, R.id.tv_user_name)));
        scanBag(screen, "BAG001");
        waitFor(() -> "该垃圾袋已发放".equals(toast()));
        // The list holds only its header, so the refused code was not added.
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_garbage)).getAdapter().getCount());   // the header only
    }

    @Test
    public void theSameTagPickedAgainGivesTheNextBagNoVoucher() {
        IssuePackageActivity screen = fromMenu("发袋", IssuePackageActivity.class);
        type(screen, R.id.et_input_phone, "13900000001");
        click(screen, R.id.btn_select);
        waitFor(() -> "厨余/易腐/湿垃圾*1".equals(shown(screen, R.id.tv_res)));
        click(screen, R.id.tv_res);
        tapText(screen, "厨余垃圾袋");
        scanBag(screen, "BAG001");
        waitShown(screen, "BAG001");
        tapText(screen, "厨余垃圾袋");
        scanBag(screen, "BAG002");
        waitShown(screen, "BAG002");
        // The second bag under the same tag shows a charge of 2.0 instead of the voucher. The
        // score therefore ends at 98 and its stored row has no voucherId.
        assertEquals("-2.0", shown(screen, R.id.lv_garbage, 2, R.id.tv_garbage_operation));

        click(screen, R.id.btn_confirm_send);
        waitFor(() -> "发袋成功".equals(toast()));
        assertFalse(row("issuedBags", "idCode", "BAG002").has("voucherId"));
        assertEquals(98, row("residents", "id", "r-1").get("score").getAsInt());
    }
}
