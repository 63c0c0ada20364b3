/*
 * Drives the personal-detail screen against the test server. Before each test it signs in, then
 * copies the phone number from the user-info reply into shared preferences, because the screen
 * reads it from there. Each test builds the screen and picks a generated JPEG through the gallery
 * activity that the screen starts. It then checks the head id kept in preferences, the account and
 * file records on the server, and the toast. The second test stores a different user id first, so
 * the server turns the change down and nothing may change.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.commondata.R;
import com.valdanix.vc.PersonalDetailActivity;
import com.valdanix.vc.constants.BaseConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

public class PersonalDetailActivityTest extends AppTestBase {

    private Application mApp;

    @Before
    public void signInAsZhangsan() {
        mApp = CnBaseApplication.getInstance();
        signIn("zhangsan", "123456");
        // the sign-in screen then keeps the user's details, as BaseLoginActivity.reqGetUserInfo does
        final boolean[] done = new boolean[1];
        // Set in onFinished and not onSuccess, so the wait ends once the request completes.
        HttpSecondUtil.get(BaseConfig.GET_USER_INFO_DETAIL_URL, null, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SharePreferUtil.savePhone(mApp, jsonObject.optJSONObject("data").optString("phone"));
            }

            @Override
            public void onFinished() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** Picks the image through the gallery the screen opens, as the device's gallery answers. */
    private void pickHead(PersonalDetailActivity activity) throws Exception {
        // The image is written to the app's external files directory, so a file Uri for it can be
        // handed back as the gallery's answer.
        File image = new File(mApp.getExternalFilesDir(null), "head.jpg");
        // A real 120×90 JPEG gives the upload nonzero bytes, which the first test checks on the
        // server side.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Tapping the head row must start the gallery activity; the assertion fails the test if
        // any other screen was started.
        activity.findViewById(R.id.rl_head_layout).performClick();
        Intent open = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), open.getComponent().getClassName());
        // The gallery is built with the exact intent the screen sent, so it sees the same extras
        // the real flow would give it.
        PhotoSelectActivity gallery = Robolectric.buildActivity(PhotoSelectActivity.class, open).setup().get();
        // The gallery in turn asks for content, and its request is answered with the file's Uri
        // and RESULT_OK.
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    @Test
    public void showsTheUserAndUploadsThePickedHead() throws Exception {
        PersonalDetailActivity activity = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("城东环卫所", ((TextView) activity.findViewById(R.id.tv_user_dept)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_user_phone)).getText().toString());
        assertEquals("男", ((TextView) activity.findViewById(R.id.tv_gender_name)).getText().toString());

        pickHead(activity);
        // The upload is asynchronous, and the head id reaches preferences only after the server
        // has answered.
        waitFor(() -> !SharePreferUtil.getUserHeadImg(mApp).isEmpty());

        String headId = SharePreferUtil.getUserHeadImg(mApp);
        JsonObject account = server.store().first("accounts", "loginId", "zhangsan");
        assertEquals(headId, account.get("headImgId").getAsString());
        // A size above zero shows the bytes were stored, not just an id recorded.
        assertTrue(server.store().find("files", f -> f.get("id").getAsString().equals(headId)).get(0).get("size").getAsInt() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_head).getVisibility());
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedUploadKeepsTheOldHead() throws Exception {
        // The stored user id no longer matches the signed-in account, so the server refuses the
        // head change.
        SharePreferUtil.saveUserId(mApp, "u-2");
        PersonalDetailActivity activity = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();

        pickHead(activity);
        // The refusal toast is what ends the wait; with no upload, there is no preference change
        // to wait on.
        waitFor(() -> "只能修改自己的头像".equals(ShadowToast.getTextOfLatestToast()));

        // Both stores stay untouched: the preference head id stays empty and the account gains no
        // headImgId.
        assertTrue(SharePreferUtil.getUserHeadImg(mApp).isEmpty());
        assertFalse(server.store().first("accounts", "loginId", "zhangsan").has("headImgId"));
        // The text placeholder for the head stays visible, since no image replaced it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_head).getVisibility());
    }
}
