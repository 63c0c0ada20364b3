/*
 * Signs in through the launcher and login screens, then walks the main screen's view tree for its
 * texts and draws its decor view into a PNG. The NATIVE graphics mode is what lets draw produce
 * real pixels.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.app.main.AppMainActivity;
import com.valdanix.app.splash.LoginActivity;
import com.valdanix.app.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as the README says: the stand-in server, then the app from its launcher screen,
 * signing in with the seeded account; prints what the main screen shows and writes its picture to
 * the file named by the system property valdanix.start. Runs only when that property is given.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTheProgram extends StartTestBase {

    /**
     * Depth-first walk that collects the non-empty text of every shown TextView; a hidden view is
     * skipped together with all its children.
     */
    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startsAndShowsTheMainScreen() throws Exception {
        String picture = System.getProperty("valdanix.start");
        // Without the property the test is skipped rather than failed, so ordinary runs pass over
        // it.
        assumeTrue(picture != null);
        System.out.println("stand-in server: " + server.baseUrl());
        SplashActivity splash = startSplash(true);
        assertEquals(LoginActivity.class.getName(), nextScreen(splash));
        System.out.println("启动页: " + shown(splash, R.id.info) + " → 登录页");
        AppMainActivity main = signInOnScreen("zhangsan", "123456");
        // Waiting for "3" to show means the main screen's data has loaded before its texts and
        // picture are taken.
        waitShown(main, "3");

        View root = main.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        System.out.println("主界面 (zhangsan): " + String.join(" | ", shown));
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(picture).getAbsoluteFile();
        // The absolute path makes getParentFile non-null even for a bare file name, and mkdirs
        // creates any missing folders on the way.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
