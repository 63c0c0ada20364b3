/*
 * Gives resident-service tests helpers that move through screens the way a user does. next builds
 * whichever screen the last one started, and fromMenu signs in, loads the account's menus into the
 * local database and taps a work-tab item. Taps go through click, which waits in both looper time
 * and real time so that xUtils' repeat-click guard does not drop them. tapText finds a shown text
 * and climbs to whatever handles the tap. Other helpers read texts, type, confirm dialogs, fetch
 * server records and pass a finished screen's result back to its caller.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.AppMainActivity;
import com.valdanix.widget.menu.CnMenuChildInfo;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.xutils.ex.DbException;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the resident-service tests share: starting the screen another screen asked for, finding a
 * shown text, typing, and the latest toast.
 */
public abstract class ResidentTestBase extends AppTestBase {

    /** Starts the screen that the given one started last, with the intent it used. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the oldest started intent not yet taken, so calls must follow the order
        // the screens were started in.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // setup() runs the screen through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in, keeps the account's menus as sign-in does, and opens a screen from the work tab's menu. */
    protected static <T extends Activity> T fromMenu(String menu, Class<T> type) {
        signIn("zhangsan", "123456");
        try {
            // Only menus whose userId is u-1 are copied; the helper always signs in the same
            // account.
            for (JsonObject m : server.store().find("menus", m -> m.get("userId").getAsString().equals("u-1"))) {
                // saveOrUpdate makes repeated calls replace rows rather than fail on duplicates.
                MyApplication.getDbManager().saveOrUpdate(new Gson().fromJson(m, CnMenuChildInfo.class));
            }
        } catch (DbException e) {
            // DbException is checked, so it is rethrown unchecked to keep the helper free of
            // throws clauses.
            throw new IllegalStateException(e);
        }
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        tapText(main, menu);
        return next(main, type);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown view whose text is exactly the given one, or null. */
    protected static TextView findText(View root, String text) {
        // Depth-first in child order, so the first match wins. Views that are not shown are passed
        // over even when their text matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows the text. */
    protected static void waitShown(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, text) != null);
    }

    /** Waits until the screen shows the text, then taps it (or the row holding it). */
    protected static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    protected static void tapText(View root, String text) {
        // the last step's replies land first: some screens ask twice and the later answer wins
        sleep(320);
        waitFor(() -> findText(root, text) != null);
        View view = findText(root, text);
        // Climbs to the nearest ancestor that handles clicks. If none is found, the loop stops at
        // the top view and that view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            // Rows of a list have no click listener of their own; the list's item click is sent at
            // the row's position.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                // Every tap helper ends with this one pass of waitFor.
                waitFor(() -> true);
                return;
            }
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Taps a view; xUtils drops a tap within 300 ms (wall clock) of the last, so a user's pause comes first. */
    protected static void click(View view) {
        // Looper time is advanced so queued delayed work runs. The 320 ms real sleep then clears
        // the 300 ms guard, because neither clock alone covers both.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        sleep(320);
        view.performClick();
        waitFor(() -> true);
    }

    /**
     * An interrupt is rethrown unchecked so that callers need no throws clause.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps the confirming button of the dialog shown last. */
    protected static void confirmDialog() {
        // The check requires a shown dialog, so an old dismissed one that is still the latest does
        // not count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both platform and support AlertDialogs are handled; any other dialog type fails on the
        // cast.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> true);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view in the given row of a list. */
    protected static String shown(Activity activity, int listId, int row, int id) {
        ViewGroup list = activity.findViewById(listId);
        // getChildAt counts the row views present in the list, not adapter positions, so row 0 is
        // the first row laid out.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static JsonObject row(String table, String field, String value) {
        return server.store().first(table, field, value);
    }

    /** Answers a screen's request for a result as the started screen would. */
    protected static void answer(Activity activity, Activity started) {
        // The started screen's own intent is used as the request, so the caller matches the result
        // to the request it made.
        shadowOf(activity).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        waitFor(() -> true);
    }
}
