/*
 * Base class for the schedule tests. Before each test it signs in, and it writes schedules for
 * today straight into the server store's propagandas table. It opens screens through Robolectric
 * controllers that are kept in OPENED and destroyed after each test. started() and tapRow() follow
 * the start requests a screen makes, and they open the requested screen with the exact intent it
 * was started with. openCenter() waits until the centre's day list holds the expected number of
 * rows.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.PropagandaEducationCenterActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Schedules for today in the stand-in, and screens opened the way the program opens them. */
public abstract class PeTestBase extends AppTestBase {
    /**
     * Static so the static helpers can record controllers; destroyScreens empties it after every
     * test.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void signInAsZhangsan() {
        signIn("zhangsan", "123456");
    }

    /**
     * Formats the current date in the default time zone, so schedules fall on the day the test
     * runs.
     */
    protected static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Stores a schedule of today (times "HH:mm:ss") with 张三 as its staff. */
    protected static JsonObject schedule(String id, String name, int status, String start, String end) {
        // The template gives every schedule two staff, one product and one goods entry; the
        // per-call fields are added below.
        JsonObject p = JsonParser.parseString("{\"propagandaType\":1,\"isRemind\":0,\"latitudeDone\":30.27,"
                + "\"longitudeDone\":120.15,\"address\":\"东门小区\",\"creatorId\":\"u-1\","
                + "\"staffs\":[{\"staffId\":\"u-1\",\"staffName\":\"张三\"},{\"staffId\":\"u-2\",\"staffName\":\"李四\"}],"
                + "\"products\":[{\"productId\":\"pp-1\",\"productName\":\"分类垃圾桶\",\"maxNum\":2}],"
                + "\"goods\":[{\"recordId\":\"pg-r1\",\"goodsId\":\"g-1\",\"goodsName\":\"宣传册\",\"maxNum\":10}]}").getAsJsonObject();
        p.addProperty("id", id);
        p.addProperty("name", name);
        p.addProperty("propagandaStatus", status);
        // Start and end are today's date plus the given time, e.g. today() + " 23:58:00".
        p.addProperty("startTimePlan", today() + " " + start);
        p.addProperty("endTimePlan", today() + " " + end);
        p.add("residents", new JsonArray());
        // The returned object is the one stored in the table, so a caller's later addProperty
        // changes what the server returns.
        server.store().table("propagandas").add(p);
        return p;
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() drives the activity to resumed; the intent is used as given, so it must already
        // name cls.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Destroys the screens a test opened, so none stays subscribed to EventBus into the next test. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : OPENED) {
            // Each screen is paused, then stopped, then destroyed, in the order a real close would
            // follow.
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Builds the activity the given one started last, with the intent it passed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // A start of a different screen fails with that screen's class name, which shows where the
        // flow went.
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return open(cls, intent);
    }

    /** The centre screen with today's list loaded. */
    protected static PropagandaEducationCenterActivity openCenter(final int rows) {
        PropagandaEducationCenterActivity center = open(PropagandaEducationCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PropagandaEducationCenterActivity.class));
        final ListView list = center.findViewById(R.id.lv_list);
        // The list loads asynchronously, so the test waits until it holds exactly the expected
        // number of rows.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return center;
    }

    /** Taps a row of the centre's day list and opens the screen it starts. */
    protected static <T extends Activity> T tapRow(PropagandaEducationCenterActivity center, int position, Class<T> cls) {
        ListView list = center.findViewById(R.id.lv_list);
        // The position is also passed as the item id; getChildAt returns the row's view among
        // those currently laid out.
        list.performItemClick(list.getChildAt(position), position, position);
        // The row may start its screen only after async work, so the test waits until a start is
        // pending.
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        return started(center, cls);
    }
}
