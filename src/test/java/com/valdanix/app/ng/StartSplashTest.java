/*
 * Drives the launcher screen through Robolectric against the server's seeded store and checks what
 * the screen leaves behind. The first test runs with GPS off. It waits until the screen asks for
 * the location settings, then checks the status text and the toast. It also compares each synced
 * local table's row count with the matching server records. It then turns GPS on and answers the
 * settings request, so the screen moves on to sign-in. The second test raises the server's version
 * code so an update is offered, accepts it and checks the downloaded package, then empties the
 * version table to reach the failure message.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.valdanix.app.main.personservice.bean.AreaCommunity;
import com.valdanix.app.main.personservice.bean.AreaStreet;
import com.valdanix.app.ng.page.entity.OrderChannel;
import com.valdanix.app.ng.page.entity.OrderErrorType;
import com.valdanix.app.ng.page.entity.OrderTimeStatus;
import com.valdanix.app.pe.main.page.entity.PeStyleInfo;
import com.valdanix.app.splash.LoginActivity;
import com.valdanix.app.splash.SplashActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The launcher screen checks the version, syncs the base data, checks the GPS, then signs in. */
public class StartSplashTest extends StartTestBase {

    /**
     * Counts the rows the app's local database holds for the given entity class, through the
     * application's shared database manager.
     */
    private static long rows(Class<?> table) throws Exception {
        return CnBaseApplication.mDbManager.selector(table).count();
    }

    /**
     * Counts server enum records whose className field equals the argument; after sync each local
     * table must hold exactly that many rows.
     */
    private static long enums(String className) {
        return server.store().find("enums", e -> e.get("className").getAsString().equals(className)).size();
    }

    /**
     * Counts server division records at the given level; levels 4 and 5 are compared with the
     * street and community tables below.
     */
    private static long divisions(int level) {
        return server.store().find("divisions", d -> d.get("level").getAsInt() == level).size();
    }

    @Test
    public void syncsBaseDataAndGoesOnAfterTheGpsSettings() throws Exception {
        SplashActivity splash = startSplash(false);
        // The settings screen is started for a result, so the test waits for that kind of start
        // and keeps it to answer later.
        waitClock(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextScreen(splash));
        assertEquals("数据完成", shown(splash, R.id.info));
        assertEquals("系统检测到未开启GPS定位服务，请开启GPS定位", toast());
        assertEquals(enums("WorksheetEnum"), rows(OrderChannel.class));
        assertEquals(enums("BreakdownTypeEnum"), rows(OrderErrorType.class));
        assertEquals(enums("WorksheetSeverityEnum"), rows(OrderTimeStatus.class));
        assertEquals(enums("PropagandaTypeEnum"), rows(PeStyleInfo.class));
        assertEquals(divisions(4), rows(AreaStreet.class));
        assertEquals(divisions(5), rows(AreaCommunity.class));

        // GPS is turned on before the result arrives, and a cancelled result from the settings
        // screen still leads on to sign-in, as the assertion below shows.
        gps(true);
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(LoginActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void newerVersionOffersTheUpdateAndARefusalIsShown() throws Exception {
        // Version row 0 gets code 2, which the test treats as newer than the running build, so the
        // update dialog appears.
        server.store().table("versions").get(0).addProperty("versionCode", 2);
        SplashActivity splash = startSplash(true);
        waitClock(() -> "有新版本，是否更新？".equals(dialogMessage()));
        // Nothing may start before the user answers the dialog.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        confirmDialog();
        waitClock(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(FileUtils.getDiskFileDir(splash), "work_user_app.apk");
        // A first zip entry named AndroidManifest.xml shows the saved file is a real package and
        // not an error body.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
            assertEquals("AndroidManifest.xml", zip.getNextEntry().getName());
        }

        // With no version rows the check fails, and the new screen shows the failure both in a
        // dialog and in its info text.
        server.store().table("versions").clear();
        SplashActivity refused = startSplash(true);
        waitClock(() -> "版本检查失败".equals(dialogMessage()));
        assertEquals("版本检测失败", shown(refused, R.id.info));
    }
}
