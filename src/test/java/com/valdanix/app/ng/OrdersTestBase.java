package com.valdanix.app.ng;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.ng.page.entity.OrderChannel;
import com.valdanix.app.ng.page.entity.OrderErrorType;
import com.valdanix.app.ng.page.entity.OrderTimeStatus;
import com.valdanix.widget.dialog.entity.SelectValue;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.photo.entity.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signed in as 张三 (u-1) standing at the check point cp-1, with the dictionaries the start-up sync keeps
 * (work-order channels, fault types, time limits) in the app's database.
 */
public abstract class OrdersTestBase extends AppTestBase {
    protected static final double LAT = 30.2741, LNG = 120.1551;

    @Before
    public void signInAtPoint() throws Exception {
        signIn("zhangsan", "123456");
        locateAt(LAT, LNG);
        for (String[] c : new String[][]{{"0", "日常任务"}, {"1", "故障工单"}, {"2", "满溢工单"}, {"3", "装袋工单"}}) {
            MyApplication.mDbManager.saveOrUpdate(new OrderChannel(c[0], c[1]));
        }
        MyApplication.mDbManager.saveOrUpdate(new OrderErrorType("1", "设备损坏"));
        MyApplication.mDbManager.saveOrUpdate(new OrderErrorType("2", "垃圾满溢"));
        MyApplication.mDbManager.saveOrUpdate(new OrderTimeStatus("S", "紧急"));
        MyApplication.mDbManager.saveOrUpdate(new OrderTimeStatus("C", "一般"));
    }

    protected static void locateAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.HashMap<>();

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller =
                Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        CONTROLLERS.put(controller.get(), controller);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The user comes back to the screen. */
    protected static void resume(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the activity the given one started last, with the intent it started it with. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the row (or button) showing the text: the nearest clickable view around it. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View root(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Picks the entry of the latest select dialog (SelectDialog) by its name. */
    protected static void pick(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((SelectValue) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(null, i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** Confirms the latest alert dialog. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types into the latest dialog's input field. */
    protected static void typeInDialog(String text) {
        ((android.widget.EditText) findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.EditText.class)).setText(text);
    }

    protected static View findType(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findType(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A photo the camera took, added to the photo field. */
    protected static void addPhoto(Activity activity, int id) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        ((PhotoLayoutView) activity.findViewById(id)).addPhotoView(new PhotoModel(true, file.getAbsolutePath()));
    }

    protected static JsonObject row(String table, String id) {
        return server.store().first(table, "id", id);
    }
}
