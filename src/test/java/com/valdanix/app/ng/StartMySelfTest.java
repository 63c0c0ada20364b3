/*
 * Exercises the "me" tab after sign-in: the user's details, the auto-location switch and the rows
 * that open other screens. It then covers two head changes. One goes through the tab's own picker
 * dialog and gallery. The other goes through the personal-detail screen, whose result the main
 * screen receives before it sends the head as the account photo. Signing out and back in must keep
 * that photo id.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

import com.valdanix.app.main.AppMainActivity;
import com.valdanix.app.ng.UpdateUserPhoneActivity;
import com.valdanix.app.splash.LoginActivity;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.vc.PersonalDetailActivity;
import com.valdanix.vc.UpdatePasswordActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The "me" tab. */
public class StartMySelfTest extends StartTestBase {

    /** Taps the row as a user does: xUtils ignores a click that comes within 300 ms of the last one. */
    private static String open(AppMainActivity main, int id) throws InterruptedException {
        // 350 ms of real time is past xUtils' 300 ms guard, so this tap is not dropped as a
        // repeat.
        Thread.sleep(350);
        main.findViewById(id).performClick();
        return nextScreen(main);
    }

    @Test
    public void meTabShowsTheUserOpensItsScreensChangesTheHeadAndSignsOut() throws Exception {
        AppMainActivity main = signInOnScreen("zhangsan", "123456");
        main.findViewById(R.id.menu_personal_view).performClick();
        // The tab's views are laid out only after the tap, so the check first waits for the name
        // to be shown.
        waitFor(() -> main.findViewById(R.id.tv_name) != null && main.findViewById(R.id.tv_name).isShown());
        assertEquals("张三", shown(main, R.id.tv_name));
        assertEquals("城东环卫所", shown(main, R.id.tv_dept));
        assertEquals("督导员", shown(main, R.id.tv_post));
        assertEquals("13800000001", shown(main, R.id.tv_user_phone));

        assertTrue(SharePreferUtil.isAutoLocation(main));
        // The switch starts on and one tap must turn auto location off in preferences.
        main.findViewById(R.id.ic_location_switch).performClick();
        assertFalse(SharePreferUtil.isAutoLocation(main));
        assertEquals(UpdateUserPhoneActivity.class.getName(), open(main, R.id.rl_phone_layout));
        assertEquals(UpdatePasswordActivity.class.getName(), open(main, R.id.rl_update_pwd));
        assertEquals(PersonalDetailActivity.class.getName(), open(main, R.id.rl_user_info));

        File image = new File(app().getExternalFilesDir(null), "head.jpg");
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // Red, as the head image written here for the tab's own picker.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The tap that follows the previous open must also clear the 300 ms guard.
        Thread.sleep(350);
        main.findViewById(R.id.iv_short_name).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Item 1 of the chooser dialog is the one that starts the gallery activity taken next.
        choices.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(app()).getNextStartedActivity();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, gallery).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The photo id reaches preferences only after the server has accepted the upload.
        waitFor(() -> !SharePreferUtil.getPhotoId(main).isEmpty());
        String photoId = SharePreferUtil.getPhotoId(main);
        assertEquals(photoId, row("accounts", "loginId", "zhangsan").get("photoId").getAsString());
        assertTrue(row("files", "id", photoId).get("size").getAsInt() > 0);
        assertEquals("头像修改成功", toast());

        // a head from the personal-detail screen is sent too, so the next sign-in shows it
        assertEquals(PersonalDetailActivity.class.getName(), open(main, R.id.rl_user_info));
        Intent toDetail = new Intent(main, PersonalDetailActivity.class);
        PersonalDetailActivity detail = Robolectric.buildActivity(PersonalDetailActivity.class, toDetail).setup().get();
        detail.findViewById(R.id.rl_head_layout).performClick();
        PhotoSelectActivity detailPicker = Robolectric.buildActivity(PhotoSelectActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        shadowOf(detailPicker).receiveResult(shadowOf(detailPicker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Waits for the detail screen's own upload to store the head id.
        waitFor(() -> !SharePreferUtil.getUserHeadImg(main).isEmpty());
        // The main screen gets the detail screen's result code with no data; on that result it
        // must send the head as the account's photo id.
        shadowOf(main).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        String headId = SharePreferUtil.getUserHeadImg(main);
        waitFor(() -> headId.equals(row("accounts", "loginId", "zhangsan").get("photoId").getAsString()));

        assertEquals(LoginActivity.class.getName(), open(main, R.id.rl_exit_layout));
        assertTrue(main.isFinishing());
        // A fresh sign-in must come back with the head stored as the account's photo id.
        assertEquals(headId, SharePreferUtil.getPhotoId(signInOnScreen("zhangsan", "123456")));
    }
}
