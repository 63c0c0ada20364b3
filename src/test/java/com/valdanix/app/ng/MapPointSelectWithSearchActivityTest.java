/*
 * Drives the map point picker under Robolectric, each test starting from a fresh screen built by
 * open(). One test types a keyword, checks that the single suggestion carries the expected
 * address, taps it and confirms; it then expects latitude, longitude and address back in an OK
 * result. The other confirms before any point is chosen and expects a refusal toast with the
 * screen still open.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.baidu.activity.MapPointSelectWithSearchActivity;
import com.valdanix.baidu.bean.SelectLocationInfo;
import com.valdanix.baidu.tools.R;
import com.valdanix.base.activity.CnBaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MapPointSelectWithSearchActivityTest extends AppTestBase {

    /** Opened as CreatePeActivity opens it for a new address (no point yet). */
    private MapPointSelectWithSearchActivity open() {
        Intent intent = new Intent(CnBaseApplication.getInstance(), MapPointSelectWithSearchActivity.class);
        // setup() runs create, start and resume, so views can be found right away; the intent
        // carries no extras, so no point starts out selected.
        return Robolectric.buildActivity(MapPointSelectWithSearchActivity.class, intent).setup().get();
    }

    @Test
    public void keywordListsPlacesAndPickedPlaceIsReturned() {
        MapPointSelectWithSearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_input_info)).setText("金鸡湖");
        // Idling the main looper lets the search started by the text change deliver its
        // suggestions before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.lv_search_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("苏州市工业园区金鸡湖", ((SelectLocationInfo) list.getAdapter().getItem(0)).getAddress());

        // Tapping the only row must hide the suggestion list and copy that place's address into
        // the location label.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("苏州市工业园区金鸡湖", ((TextView) activity.findViewById(R.id.tv_lat_lng)).getText().toString());

        activity.findViewById(R.id.tv_action_right).performClick();
        assertTrue(activity.isFinishing());
        // The right action button finishes the screen with RESULT_OK only when a point is set.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The doubles are compared with a 1e-6 tolerance; 0 is the default when the extra is
        // missing, so a missing extra fails the test.
        assertEquals(31.3164, result.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(120.6797, result.getDoubleExtra("longitude", 0), 1e-6);
        assertEquals("苏州市工业园区金鸡湖", result.getStringExtra("address"));
    }

    @Test
    public void confirmWithoutPointIsRefused() {
        MapPointSelectWithSearchActivity activity = open();
        activity.findViewById(R.id.tv_action_right).performClick();
        assertEquals("点位无效，请重新选择点位", ShadowToast.getTextOfLatestToast());
        // With no point chosen the screen stays open, so the user can pick again.
        assertFalse(activity.isFinishing());
    }
}
