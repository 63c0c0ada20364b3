/*
 * Drives the password and phone screens under Robolectric after a real sign-in against the
 * StubServer. Each outcome is checked in three places: the toast, the values kept by
 * SharePreferUtil, and the account row in the server's store. A finishing activity marks a
 * successful save. A refused change shows as the screen staying open while the store keeps its
 * seed value.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.vc.UpdatePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The "me" tab's account screens: change password, change phone.
 */
public class AccountScreensTest extends AppTestBase {

    private static String account(String field) {
        // Reads a field of the seeded account row that every test signs in as, so assertions see
        // what the server stored rather than what the screen sent.
        return server.store().first("accounts", "loginId", "zhangsan").get(field).getAsString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static UpdatePasswordActivity openUpdatePassword(Context context) {
        return Robolectric.buildActivity(UpdatePasswordActivity.class,
                new Intent(context, UpdatePasswordActivity.class)).setup().get();
    }

    @Test
    public void changedPasswordIsStoredAndSignsIn() {
        Context context = CnBaseApplication.getInstance();
        signIn("zhangsan", "123456");
        UpdatePasswordActivity activity = openUpdatePassword(context);

        type(activity, R.id.et_o_input, "123456");
        type(activity, R.id.et_n_input, "abc12345");
        type(activity, R.id.et_c_input, "abc12345");
        activity.findViewById(R.id.btn_update).performClick();
        waitFor(activity::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc12345", SharePreferUtil.getUserPassword(context));
        assertEquals("abc12345", account("password"));
        // The token is emptied first, so the final signIn's non-empty-token check proves the new
        // password produced a fresh token.
        SharePreferUtil.saveToken(context, "");
        signIn("zhangsan", "abc12345");
    }

    @Test
    public void differingConfirmationIsRefusedOnScreen() {
        Context context = CnBaseApplication.getInstance();
        signIn("zhangsan", "123456");
        UpdatePasswordActivity activity = openUpdatePassword(context);

        type(activity, R.id.et_o_input, "123456");
        type(activity, R.id.et_n_input, "abc12345");
        type(activity, R.id.et_c_input, "abc12346");
        activity.findViewById(R.id.btn_update).performClick();
        // Only one idle of the main looper runs, since the refusal is expected on screen without
        // waiting for the server; the unchanged stored password shows nothing was saved.
        ShadowLooper.idleMainLooper();

        assertEquals("确认密码和新密码不相同", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("123456", account("password"));
    }

    @Test
    public void changedPhoneIsStoredAndReturnsOk() {
        Context context = CnBaseApplication.getInstance();
        signIn("zhangsan", "123456");
        // The current phone is put into preferences before the screen is built, and its label is
        // expected to show that seeded number.
        SharePreferUtil.savePhone(context, account("phone"));
        UpdateUserPhoneActivity activity = Robolectric.buildActivity(UpdateUserPhoneActivity.class,
                new Intent(context, UpdateUserPhoneActivity.class)).setup().get();
        assertEquals("当前手机号为：13800000001",
                ((TextView) activity.findViewById(R.id.tv_current_phone)).getText().toString());

        type(activity, R.id.et_input_phone, "13900000009");
        activity.findViewById(R.id.btn_update).performClick();
        waitFor(activity::isFinishing);

        // Success is reported to the caller through RESULT_OK as well as through the toast.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13900000009", SharePreferUtil.getPhone(context));
        assertEquals("13900000009", account("phone"));
        assertTrue(ShadowToast.showedToast("修改成功！"));
    }
}
