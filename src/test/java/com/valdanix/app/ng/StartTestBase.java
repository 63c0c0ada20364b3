/*
 * Helpers that run the app's start chain under Robolectric. They grant permissions and set GPS
 * through the location manager's shadow. They also build activities through their full lifecycle
 * and move the main looper's clock forward in 100 ms steps until a condition holds. Tests call
 * startSplash first, then nextScreen or waitClock to follow what a screen starts, and
 * signInOnScreen to reach the main screen. Reading a started intent with getNextStartedActivity
 * takes it off the shadow's queue, so each start is seen once.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.valdanix.app.main.AppMainActivity;
import com.valdanix.app.splash.LoginActivity;
import com.valdanix.app.splash.SplashActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start chain as the host runs it: the launcher screen, the sign-in screen, the main screen. */
public abstract class StartTestBase extends ResidentTestBase {

    /**
     * The application Robolectric created for the current test; every helper reads system services
     * and shadows from it.
     */
    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the GPS provider's enabled flag on the shadow location manager, which is what the
     * launcher screen sees when it checks GPS.
     */
    protected static void gps(boolean on) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Starts the launcher screen with every permission it asks for granted. */
    protected static SplashActivity startSplash(boolean gpsOn) {
        // Granting these up front keeps the screen from stopping on a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gps(gpsOn);
        // setup runs create, start, post-create, resume and visible, so the screen's start-up work
        // is already posted when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (delayed posts run too). */
    protected static void waitClock(BooleanSupplier condition) {
        waitFor(() -> {
            // Each pass moves the clock by 100 ms, so a screen that waits 2000 ms before going on
            // needs about 20 passes; waitFor decides when to give up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the screen starts another, and gives the class it starts. */
    protected static String nextScreen(Activity from) {
        waitClock(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents with no component, such as the location-settings action, are reported by their
        // action string instead of a class name.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Signs in on the sign-in screen and opens the main screen it starts. */
    protected static AppMainActivity signInOnScreen(String loginId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userName, loginId);
        type(login, R.id.password, password);
        login.findViewById(R.id.submit).performClick();
        waitClock(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The sign-in click only posts the request, so the clock must run until the login screen
        // starts another before next can take it.
        return next(login, AppMainActivity.class);
    }

    /** The message of the dialog shown last, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a message from an earlier, closed dialog is never
        // returned.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static <T> T notNull(T value) {
        // Returns the value so a lookup can be checked and used in one expression.
        assertNotNull(value);
        return value;
    }
}
