/*
 * Drives the bin-point screens end to end under Robolectric and checks both the widgets and the
 * rows the stub server stores. Most tests sign in, open the preview map and pick a zone, then add,
 * edit, bind, unbind, scrap or move points. Child screens are never launched by the framework:
 * started builds each one from the intent its parent recorded, and giveBack or giveBackResult
 * later hands a result back. Each started call therefore pairs with one giveBack on the same
 * parent. Map gestures are synthesized touch pairs at projected screen points, and settle advances
 * the paused main looper so posted and delayed work runs.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.activity.AddNewPointActivity;
import com.valdanix.binpoint.activity.BigMapViewActivity;
import com.valdanix.binpoint.activity.BindingActivity;
import com.valdanix.binpoint.activity.ChangePointActivity;
import com.valdanix.binpoint.activity.ModifyPointActivity;
import com.valdanix.binpoint.activity.PreviewActivity;
import com.valdanix.binpoint.activity.RealBindActivity;
import com.valdanix.binpoint.activity.SelectPeopleFromTreeActivity;
import com.valdanix.binpoint.activity.ShowBigPhotoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Bin-point management (点位管理) through its screens against the stand-in.
 */
public class BinPointTest extends AppTestBase {

    /** The stand-in holds a picture under each seeded point's image id, as an upload leaves it. */
    @Before
    public void servePointPictures() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40×30 JPEG at quality 90 is served under ids img-p1 to img-p6, so point pictures load
        // as real images instead of placeholders.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (int i = 1; i <= 6; i++) {
            server.serveFile("/cloudFile/common/downloadFile?id=img-p" + i, jpeg.toByteArray());
        }
    }

    // region helpers
    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs everything that falls due, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<Marker> markers(MapView mapView) {
        // Bounds from (-89,-179) to (89,179) cover nearly the whole globe, so every marker on the
        // map is counted.
        return mapView.getMap().getMarkersInBounds(new LatLngBounds.Builder()
                .include(new LatLng(-89, -179)).include(new LatLng(89, 179)).build());
    }

    /**
     * Sends only a DOWN at (x1,y1) and an UP at (x2,y2) 100 ms later. Equal points act as a tap;
     * different points drag the map.
     */
    private static void touch(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

    private static void tapMarker(MapView mapView, String title) {
        // Matches on the marker title, which holds values such as p-3, and throws if no marker
        // carries that title.
        for (Marker m : markers(mapView)) {
            if (title.equals(m.getTitle())) {
                Point p = mapView.getMap().getProjection().toScreenLocation(m.getPosition());
                touch(mapView, p.x, p.y, p.x, p.y);
                return;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** Drags the map so that the given place comes under the centre pin. */
    private static void dragTo(MapView mapView, LatLng place) {
        // Presses at the place's current screen point and releases at the view centre. The map
        // pans by the difference, so the centre pin lands on the place.
        Point p = mapView.getMap().getProjection().toScreenLocation(place);
        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;
        touch(mapView, p.x, p.y, cx, cy);
    }

    private static void locate(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and GPS is enabled before the fix is posted to
        // location listeners.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        settle();
    }

    private static RecyclerView list(Activity activity, int id) {
        // The view may only be inflated after later looper passes, so each check settles first.
        waitFor(() -> { settle(); return activity.findViewById(id) != null; });
        return (RecyclerView) activity.findViewById(id);
    }

    private static View row(RecyclerView rv, int position, int id) {
        // Scrolling first lays out the holder for that position; findViewHolderForAdapterPosition
        // gives null for positions that are not laid out.
        rv.scrollToPosition(position);
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static JsonObject row(String table, String id) {
        // Reads the server's current row, so assertions see what the app last wrote.
        return server.store().first(table, "id", id);
    }

    /** Builds the screen the activity started last (for a result). */
    private static Activity started(Activity from, Class<?> type) {
        // Peeks without removing the entry; a later giveBack on the same parent consumes it.
        ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        // setup() runs create, start and resume, as if the framework had launched the screen.
        return Robolectric.buildActivity(type.asSubclass(Activity.class), next.intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it last. */
    private static void giveBack(Activity from, Activity child) {
        // The child must have called finish. Its recorded result code and intent are then
        // delivered to the parent's onActivityResult.
        assertTrue(child.isFinishing());
        // Consumes the entry that started only peeked at.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(next.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The camera writes its picture into the file the screen made for it. */
    private static void shoot() throws Exception {
        // Overwrites the last file listed in DCIM/Camera. The screen must already have created it,
        // otherwise the listing or the index fails.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        try (FileOutputStream out = new FileOutputStream(shots[shots.length - 1])) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Answers the outside screen (camera) the activity started last. */
    private static void giveBackResult(Activity from, int resultCode) {
        // Passes a null data intent, so the screen has to read the picture from the file it handed
        // out.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(next.intent, resultCode, null);
        settle();
    }

    private static MapView mapView(PreviewActivity preview) {
        return (MapView) preview.findViewById(R.id.a_preview_mapview);
    }

    /** Picks an item of the list dialog that shows last. */
    private static void pickDialogItem(int position) {
        // Expects the latest dialog to be a support AlertDialog with a list. The position serves
        // as both the item index and its id.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        settle();
    }

    /** Whether the view shows a picture Glide fetched from the file url, not its placeholder. */
    private static boolean fetched(View view) {
        settle();
        // Glide sets a GlideDrawable once a load succeeds; a placeholder or an empty view fails
        // the instanceof check.
        return ((ImageView) view).getDrawable() instanceof GlideDrawable;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String latestDialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Taps a row of the drop-down (auto-complete) list that shows last. */
    private static void pickDropDown(int position) {
        // The popup's content view is its ListView. The settle lets it lay out children, and
        // getChildAt(position) equals the adapter position only while the list is unscrolled.
        ListView dropDown = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settle();
        dropDown.performItemClick(dropDown.getChildAt(position), position, position);
        settle();
    }

    /** Opens 点位管理 as the menu does and picks a zone with the search box. */
    private PreviewActivity openZone(String typed) {
        signIn("zhangsan", "123456");
        // Sign-in and the location fix both come before the activity is built, so its first load
        // sees both.
        locate(31.2765, 120.752);
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = controller.get();
        MapView mapView = (MapView) preview.findViewById(R.id.a_preview_mapview);
        // Three markers show before a zone is chosen; the tests wait for five once the zone's
        // points have loaded.
        waitFor(() -> markers(mapView).size() == 3);
        AutoCompleteTextView search = (AutoCompleteTextView) preview.findViewById(R.id.a_preview_search);
        search.requestFocus();
        search.setText(typed);
        // Exactly one suggestion must match the typed text, so picking row 0 is unambiguous.
        waitFor(() -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        settle();
        pickDropDown(0);
        // The zone panel turning visible shows that the pick was handled.
        waitFor(() -> preview.findViewById(R.id.a_preview_zone_panel).getVisibility() == View.VISIBLE);
        return preview;
    }
    // endregion

    @Test
    public void previewShowsZonesPointsAndTheZoneLists() {
        PreviewActivity preview = openZone("东门");
        MapView mapView = (MapView) preview.findViewById(R.id.a_preview_mapview);
        assertEquals("东门小区", ((TextView) preview.findViewById(R.id.a_preview_zone_name)).getText().toString());
        waitFor(() -> markers(mapView).size() == 5);
        RecyclerView need = list(preview, R.id.f_rebind_need_point_lrv);
        waitFor(() -> need.getAdapter().getItemCount() == 3);
        settle();
        // The first list starts with three rows, and row 0 is 东门3号点.
        assertEquals("东门3号点", ((TextView) row(need, 0, R.id.item_need_point_name)).getText().toString());

        // The operate tab loads the second list. Each row joins its device names with a newline
        // after each one, so two devices read 智能分类箱A\n智能分类箱B\n.
        preview.findViewById(R.id.a_preview_tab_operate).performClick();
        settle();
        RecyclerView used = list(preview, R.id.f_rebind_operate_lrv);
        waitFor(() -> used.getAdapter().getItemCount() == 2);
        settle();
        assertEquals("智能分类箱A\n智能分类箱B\n", ((TextView) row(used, 0, R.id.item_operate_deviceList)).getText().toString());
    }

    @Test
    public void addPointInsideTheZoneOnly() throws Exception {
        PreviewActivity preview = openZone("东门");
        preview.findViewById(R.id.a_preview_add_point).performClick();
        Activity add = started(preview, AddNewPointActivity.class);
        waitFor(() -> text(add, R.id.a_add_new_point_managePeople).equals("李四"));
        // the fix Preview's location posts centres the new point's map on the worker
        locate(31.2766, 120.7521);
        // Coordinates print longitude first with six decimals: the fix 31.2766, 120.7521 reads
        // 经纬度:120.752100,31.276600.
        waitFor(() -> { settle(); return text(add, R.id.a_add_new_zone_latlng).equals("经纬度:120.752100,31.276600"); });
        MapView mapView = (MapView) add.findViewById(R.id.a_add_new_mapview);

        // This spot lies outside the zone, so submit must stop with the in-zone tip. The tip is
        // dismissed before continuing.
        dragTo(mapView, new LatLng(31.2800, 120.7560));
        add.findViewById(R.id.a_add_new_submit).performClick();
        settle();
        assertEquals("请确认点位在东门小区内", latestDialogText(R.id.view_tips_dimiss_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.view_tips_dimiss_ok).performClick();

        // This spot is inside the zone. Name, type and manager are filled before any photo, so the
        // photo check is the last one to fail.
        dragTo(mapView, new LatLng(31.2770, 120.7518));
        ((EditText) add.findViewById(R.id.a_add_new_point_name)).setText("东门6号点");
        add.findViewById(R.id.a_add_new_point_type).performClick();
        // Type item 2 is saved as positionType 10, which is checked after submit.
        pickDialogItem(2);
        add.findViewById(R.id.a_add_new_point_managePeople).performClick();
        Activity people = started(add, SelectPeopleFromTreeActivity.class);
        RecyclerView staff = list(people, R.id.a_select_people_child_rv);
        // Row 1 is 城西环卫所; tapping it brings 王五 to row 0, and choosing 王五 saves manageStaffId u-3.
        assertEquals("城西环卫所", ((TextView) row(staff, 1, R.id.selected_name)).getText().toString());
        row(staff, 1, R.id.selected_name).performClick();
        assertEquals("王五", ((TextView) row(staff, 0, R.id.selected_name)).getText().toString());
        row(staff, 0, R.id.selected_name).performClick();
        giveBack(add, people);
        ((EditText) add.findViewById(R.id.a_add_new_point_describe)).setText("9幢北侧");
        add.findViewById(R.id.a_add_new_submit).performClick();
        assertEquals("请为点位拍照", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.a_add_new_takePic).performClick();
        // Item 0 of the picture dialog starts the camera; shoot fills the file before the result
        // comes back.
        pickDialogItem(0);
        shoot();
        giveBackResult(add, Activity.RESULT_OK);
        // The upload becomes the single row of the files table. That row's id is the imageId the
        // saved point must carry.
        waitFor(() -> server.store().table("files").size() == 1);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> fetched(add.findViewById(R.id.a_add_new_takePic)));
        add.findViewById(R.id.a_add_new_submit).performClick();
        waitFor(add::isFinishing);

        JsonObject saved = server.store().first("bpPoints", "name", "东门6号点");
        assertEquals("10", saved.get("positionType").getAsString());
        assertEquals("u-3", saved.get("manageStaffId").getAsString());
        assertEquals(server.store().table("files").get(0).get("id").getAsString(), saved.get("imageId").getAsString());
        // latitudeDone must match the dragged-to latitude within 0.0001 degrees, about 11 m.
        assertEquals(31.2770, saved.get("latitudeDone").getAsDouble(), 0.0001);
        // Handing the result to the preview reloads the zone, and five markers become six.
        giveBack(preview, add);
        waitFor(() -> markers(mapView(preview)).size() == 6);
    }

    @Test
    public void addPointInZoneWithoutCentreBeforeAnyFix() throws Exception {
        signIn("zhangsan", "123456");
        // a zone sent without centre or bounds, and no location fix ever posted
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewPointActivity.class)
                .putExtra("id", "es-1").putExtra("name", "东门小区");
        // Only id and name are passed, so the zone id es-1 has to flow from the intent into
        // housingEstateId.
        Activity add = Robolectric.buildActivity(AddNewPointActivity.class, intent).setup().get();
        // The manager defaults to 李四, and this test keeps that default instead of picking from the
        // tree.
        waitFor(() -> text(add, R.id.a_add_new_point_managePeople).equals("李四"));
        dragTo((MapView) add.findViewById(R.id.a_add_new_mapview), new LatLng(31.2770, 120.7518));
        ((EditText) add.findViewById(R.id.a_add_new_point_name)).setText("东门6号点");
        add.findViewById(R.id.a_add_new_point_type).performClick();
        pickDialogItem(2);
        ((EditText) add.findViewById(R.id.a_add_new_point_describe)).setText("9幢北侧");
        add.findViewById(R.id.a_add_new_takePic).performClick();
        pickDialogItem(0);
        shoot();
        giveBackResult(add, Activity.RESULT_OK);
        waitFor(() -> fetched(add.findViewById(R.id.a_add_new_takePic)));
        add.findViewById(R.id.a_add_new_submit).performClick();
        waitFor(add::isFinishing);
        assertEquals("es-1", server.store().first("bpPoints", "name", "东门6号点").get("housingEstateId").getAsString());
    }

    @Test
    public void modifyPointFromItsMarkerWithBigMapAndNewPhoto() throws Exception {
        PreviewActivity preview = openZone("东门");
        waitFor(() -> markers(mapView(preview)).size() == 5);
        // The marker titled p-3 opens the modify screen, prefilled with 东门3号点, manager 张三 and that
        // point's picture.
        tapMarker(mapView(preview), "p-3");
        Activity modify = started(preview, ModifyPointActivity.class);
        waitFor(() -> text(modify, R.id.a_add_new_point_name).equals("东门3号点"));
        assertEquals("张三", text(modify, R.id.a_add_new_point_managePeople));
        waitFor(() -> fetched(modify.findViewById(R.id.a_add_new_takePic)));
        ((EditText) modify.findViewById(R.id.a_add_new_point_name)).setText("");
        modify.findViewById(R.id.a_add_new_submit).performClick();
        assertEquals("请输入点位名称", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.a_add_new_point_name)).setText("东门3号点(新)");

        modify.findViewById(R.id.a_add_new_scale_map_big).performClick();
        Activity bigMap = started(modify, BigMapViewActivity.class);
        // The big map prints its centre the same way. After sure, the modify screen must show
        // exactly the same text.
        dragTo((MapView) bigMap.findViewById(R.id.a_big_map_mapview), new LatLng(31.2772, 120.7512));
        String picked = text(bigMap, R.id.a_big_map_latlng);
        assertTrue(picked.startsWith("经纬度:120.7512"));
        bigMap.findViewById(R.id.a_big_map_sure).performClick();
        giveBack(modify, bigMap);
        assertEquals(picked, text(modify, R.id.a_add_new_zone_latlng));

        modify.findViewById(R.id.a_add_new_takePic).performClick();
        Activity photo = started(modify, ShowBigPhotoActivity.class);
        // The stored image id img-p3 arrives as the url extra. Retake starts the camera from this
        // photo screen.
        assertEquals("img-p3", photo.getIntent().getStringExtra("url"));
        waitFor(() -> fetched(photo.findViewById(R.id.a_big_photo_iv)));
        photo.findViewById(R.id.a_big_photo_retake).performClick();
        shoot();
        // The camera result goes to the photo screen, which must finish; its own result is then
        // passed on to the modify screen.
        giveBackResult(photo, Activity.RESULT_OK);
        waitFor(photo::isFinishing);
        giveBack(modify, photo);

        modify.findViewById(R.id.a_add_new_submit).performClick();
        waitFor(modify::isFinishing);
        JsonObject p3 = row("bpPoints", "p-3");
        assertEquals("东门3号点(新)", p3.get("name").getAsString());
        // The latitude must be within 0.00002 of the big-map spot 31.2772.
        assertEquals(31.2772, p3.get("latitudeDone").getAsDouble(), 0.00002);
        // The server is reset per test, so the retaken picture is the only upload and sits in row
        // 0 of files.
        assertEquals(server.store().table("files").get(0).get("id").getAsString(), p3.get("imageId").getAsString());
        giveBack(preview, modify);
    }

    @Test
    public void usedPointsUnbindScrapAndChange() {
        PreviewActivity preview = openZone("东门");
        preview.findViewById(R.id.a_preview_tab_operate).performClick();
        RecyclerView used = list(preview, R.id.f_rebind_operate_lrv);
        waitFor(() -> used.getAdapter().getItemCount() == 2);
        settle();
        // Row 0's picture must load from its file url.
        waitFor(() -> fetched(row(used, 0, R.id.item_operate_pic)));

        // Unbinding device 0 of row 0 clears dv-1's positionId to an empty string, and the row
        // then lists only 智能分类箱B.
        row(used, 0, R.id.item_operate_unbind).performClick();
        settle();
        ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.view_good_unbind_pop_lv);
        devices.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_good_unbind_pop_submit).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", row("bpDevices", "dv-1").get("positionId").getAsString());
        waitFor(() -> { settle(); return "智能分类箱B\n".equals(((TextView) row(used, 0, R.id.item_operate_deviceList)).getText().toString()); });

        row(used, 1, R.id.item_operate_scrap).performClick();
        settle();
        ListView goods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.view_goods_scarp_pop_lv);
        // Adds one of goods row 0 through a view built on demand by the adapter. Submitting
        // without a reason is refused.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.item_goods_scarp_lv_addiv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_goods_scarp_pop_submit).performClick();
        assertEquals("请输入报废原因", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.view_goods_scarp_pop_ed)).setText("破损");
        ShadowDialog.getLatestDialog().findViewById(R.id.view_goods_scarp_pop_submit).performClick();
        // With the reason 破损, pg-1's quantity becomes 4 and a bpScraps row keeps the reason.
        waitFor(() -> row("bpPointGoods", "pg-1").get("quantity").getAsInt() == 4);
        assertEquals("破损", server.store().table("bpScraps").get(0).get("reason").getAsString());

        // Goods print as name*quantity plus a newline per item, for example 垃圾桶(240L)*4 after the
        // scrap.
        waitFor(() -> { settle(); return "垃圾桶(240L)*4\n垃圾袋*10\n".equals(
                ((TextView) row(used, 1, R.id.item_operate_goodlist)).getText().toString()); });
        row(used, 1, R.id.item_operate_change).performClick();
        Activity change = started(preview, ChangePointActivity.class);
        ListView targets = (ListView) change.findViewById(R.id.a_change_point_lv);
        // The change screen offers four target points. Submitting with none chosen is refused;
        // item 1 is then picked.
        waitFor(() -> targets.getAdapter() != null && targets.getAdapter().getCount() == 4);
        change.findViewById(R.id.a_change_point_submit).performClick();
        assertEquals("请选择调换的点位", ShadowToast.getTextOfLatestToast());
        targets.performItemClick(null, 1, 1);
        change.findViewById(R.id.a_change_point_submit).performClick();
        waitFor(change::isFinishing);
        // Afterwards p-3 holds g-1 at quantity 4, and p-2 has no goods rows left.
        assertEquals(4, server.store().find("bpPointGoods", g -> g.get("positionId").getAsString().equals("p-3")
                && g.get("goodsId").getAsString().equals("g-1")).get(0).get("quantity").getAsInt());
        assertTrue(server.store().find("bpPointGoods", g -> g.get("positionId").getAsString().equals("p-2")).isEmpty());
        giveBack(preview, change);
        // The list still has two rows, and row 1 now shows 东门3号点.
        waitFor(() -> { settle(); return used.getAdapter().getItemCount() == 2
                && "东门3号点".equals(((TextView) row(used, 1, R.id.item_operate_name)).getText().toString()); });
    }

    @Test
    public void unusedPointsSearchPictureAndBind() {
        PreviewActivity preview = openZone("东门");
        RecyclerView need = list(preview, R.id.f_rebind_need_point_lrv);
        waitFor(() -> need.getAdapter().getItemCount() == 3);
        ((EditText) preview.findViewById(R.id.f_rebind_need_point_search)).setText("4号");
        settle();
        assertEquals(1, need.getAdapter().getItemCount());
        assertEquals("东门4号点", ((TextView) row(need, 0, R.id.item_need_point_name)).getText().toString());

        waitFor(() -> fetched(row(need, 0, R.id.item_need_point_pic)));
        // Tapping the picture opens a dialog whose image view loads the same picture.
        row(need, 0, R.id.item_need_point_pic).performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> fetched(ShadowDialog.getLatestDialog().findViewById(R.id.f_show_pic_iv)));
        ShadowDialog.getLatestDialog().dismiss();

        row(need, 0, R.id.item_need_point_bind).performClick();
        Activity realBind = started(preview, RealBindActivity.class);
        ListView goods = (ListView) realBind.findViewById(R.id.a_real_bind_lv);
        // Two goods are offered, and submitting with none chosen gives 请选择物资.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        realBind.findViewById(R.id.a_real_bind_submit).performClick();
        assertEquals("请选择物资", ShadowToast.getTextOfLatestToast());
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.item_goods_lv_addiv).performClick();
        realBind.findViewById(R.id.a_real_bind_submit).performClick();
        waitFor(realBind::isFinishing);
        // Binding one of goods item 1 leaves g-2's balanceStock at 99.
        assertEquals(99, server.store().first("bpGoodsStock", "goodsId", "g-2").get("balanceStock").getAsInt());
        giveBack(preview, realBind);
        // The list reloads with two rows once the bind result is handed back.
        waitFor(() -> { settle(); return need.getAdapter().getItemCount() == 2; });

        row(need, 0, R.id.item_need_point_bind).performClick();
        Activity binding = started(preview, BindingActivity.class);
        RecyclerView devices = list(binding, R.id.a_binding_rv);
        // Four devices are listed. Row 0 is refused with 已绑定 and is not counted; row 2 makes the
        // selection 已选(1).
        waitFor(() -> { settle(); return devices.getAdapter().getItemCount() == 4; });
        row(devices, 0, R.id.item_trash_ll).performClick();
        assertEquals("已绑定", ShadowToast.getTextOfLatestToast());
        row(devices, 2, R.id.item_trash_ll).performClick();
        assertEquals("已选(1)", text(binding, R.id.a_binding_selected));
        binding.findViewById(R.id.a_binding_submit).performClick();
        waitFor(binding::isFinishing);
        // dv-3 now points at p-3, and the list drops to one row.
        assertEquals("p-3", row("bpDevices", "dv-3").get("positionId").getAsString());
        giveBack(preview, binding);
        waitFor(() -> { settle(); return need.getAdapter().getItemCount() == 1; });
    }
}
