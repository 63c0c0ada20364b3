/*
 * Signs in, then opens by intent three screens no other screen starts, following each through the
 * server. On the public-account screen the test picks the second account from its popup and goes
 * on to the throw screen, where a double save must record only one throw. The material screen
 * loads its web page with the session token and uploads two picked pictures back through a
 * JavaScript callback. The password screen changes the password and returns to the main screen.
 * Each step checks the server's store, not just the views.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valdanix.app.main.AppMainActivity;
import com.valdanix.app.main.NewUpdatePasswordActivity;
import com.valdanix.app.main.PublicAccountActivity;
import com.valdanix.app.main.personservice.PublicThrowActivity;
import com.valdanix.app.ng.monitor.UploadMaterielActivity;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.common.utils.SharePreferUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/** The screens nothing in the tree starts, opened by intent. */
public class StartUnstartedScreensTest extends StartTestBase {

    @Test
    public void screensOpenByIntentWithTheStandInsData() throws Exception {
        signInOnScreen("zhangsan", "123456");
        PublicAccountActivity accounts = open(PublicAccountActivity.class, new Intent(app(), PublicAccountActivity.class));
        // The popup may not exist after the first click, so the click is repeated on each pass
        // until Robolectric reports a popup window.
        waitFor(() -> {
            accounts.findViewById(R.id.tv_district).performClick();
            return shadowOf(app()).getLatestPopupWindow() != null;
        });
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // The list is reached through one of its rows, so no id is needed for the popup's list.
        ListView list = (ListView) findText(popup.getContentView(), "公共投放账号二").getParent();
        // Position 1 and id 1 pick the second entry, the one whose text was just found.
        list.performItemClick(null, 1, 1);
        assertEquals("公共投放账号二", shown(accounts, R.id.tv_district));
        // 600 is the intrinsic width the test expects of the picture shown for the picked account.
        assertEquals(600, ((ImageView) accounts.findViewById(R.id.scan)).getDrawable().getIntrinsicWidth());
        click(accounts, R.id.btn_save);
        PublicThrowActivity publicThrow = next(accounts, PublicThrowActivity.class);
        DailyWorkTest.clickItem(publicThrow, R.id.rv_resource_type, 0);
        DailyWorkTest.clickItem(publicThrow, R.id.rv_sort_level, 1);
        DailyWorkTest.click(publicThrow, R.id.btn_save);
        // However many presses reach the screen, the server must hold one record for the resident,
        // as the count below checks.
        DailyWorkTest.click(publicThrow, R.id.btn_save);   // pressed again before the reply comes back
        waitFor(() -> row("throwRecords", "residentId", "9002") != null);
        assertEquals(1, server.store().find("throwRecords", r -> r.get("residentId").getAsString().equals("9002")).size());

        UploadMaterielActivity materiel = open(UploadMaterielActivity.class, new Intent(app(), UploadMaterielActivity.class));
        assertEquals(BaseConstants.SERVER + "/CC_NJNFLAPP/#/?access_token=" + SharePreferUtil.getToken(app()),
                shadowOf((WebView) materiel.findViewById(R.id.a_main_webView)).getLastLoadedUrl());
        // Calls the page's bridge directly, as the web page would, asking for two pictures; this
        // starts the picker, whose result is answered below.
        materiel.new JsInterFace().toUploadPic(2);
        ArrayList<Uri> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File picture = File.createTempFile("materiel", ".jpg");
            // Three bytes are enough because the test only counts the uploaded files, not their
            // content.
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            pictures.add(Uri.fromFile(picture));
        }
        // The picked files come back under the extra key the picker uses, as the result of the
        // activity the bridge started.
        shadowOf(materiel).receiveResult(shadowOf(materiel).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("android.intent.extra.RETURN_RESULT", pictures));
        // The screen reports back by loading a javascript: URL, so that prefix shows the upload
        // has finished.
        waitFor(() -> shadowOf((WebView) materiel.findViewById(R.id.a_main_webView)).getLastLoadedUrl().startsWith("javascript:onUpLoadPicResult"));
        assertEquals(2, server.store().table("files").size());

        NewUpdatePasswordActivity password = open(NewUpdatePasswordActivity.class, new Intent(app(), NewUpdatePasswordActivity.class));
        type(password, R.id.et_o_input, "123456");
        type(password, R.id.et_n_input, "abc123");
        type(password, R.id.et_c_input, "abc123");
        password.findViewById(R.id.btn_update).performClick();
        // After the change the screen starts the main screen, and the server's account row holds
        // the new password.
        assertEquals(AppMainActivity.class.getName(), nextScreen(password));
        assertEquals("abc123", row("accounts", "loginId", "zhangsan").get("password").getAsString());
    }
}
