/*
 * Opens the recycling entry from the resident menu, taps download and waits for the install
 * intent. The intent must be ACTION_VIEW with the Android package MIME type and must point at
 * com.recycling.apk. The status text must show completion, and the saved file in the app's disk
 * directory must open as a zip whose first entry is AndroidManifest.xml.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valdanix.app.main.recycle.DownLoadRecycleActivity;
import com.valdanix.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** With no recycling app installed, the recycling menu downloads its package and hands it to the installer. */
public class DownLoadRecycleTest extends ResidentTestBase {

    @Test
    public void downloadsRecyclingAppAndOpensInstaller() throws Exception {
        DownLoadRecycleActivity screen = fromMenu("回收服务", DownLoadRecycleActivity.class);
        click(screen, R.id.btn_download);
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // below still returns it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("下载完成", shown(screen, R.id.tv_download_info));
        assertTrue(install.getData().toString().endsWith("/com.recycling.apk"));
        File apk = new File(FileUtils.getDiskFileDir(screen), "com.recycling.apk");
        // Reading the file as a zip and finding the manifest first shows that the package bytes
        // were saved, not an error body.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
            assertTrue(zip.getNextEntry().getName().equals("AndroidManifest.xml"));
        }
    }
}
