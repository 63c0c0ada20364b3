/*
 * Shows residential zones as markers on a Baidu map and lets the user pick one, either by tapping
 * its marker or through the search box; it then shows that zone's points, with an unused/used list
 * below. Zones are fetched only after the map reports it has loaded. Selecting a zone fetches its
 * points, and that response clears the map and redraws the point markers plus an optional boundary
 * polygon. One marker listener serves both modes: with no zone selected a marker title is read as
 * a zone id, and with a zone selected as a point id. Add and modify screens report back through
 * onActivityResult, which refetches the points.
 */
package com.valdanix.binpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.baidu.listeners.OnLocationBackListener;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.adapter.ZoneAutoCompleteTextViewAdapter;
import com.valdanix.binpoint.app.BaseActivity;
import com.valdanix.binpoint.app.Constants;
import com.valdanix.binpoint.fragment.NeedPointFragment;
import com.valdanix.binpoint.fragment.OperatePointFragment;
import com.valdanix.binpoint.model.FacilityModel;
import com.valdanix.binpoint.model.SimpleModel;
import com.valdanix.binpoint.model.ZoneModel;
import com.valdanix.binpoint.utils.LOG;
import com.valdanix.binpoint.utils.MarkerUtils;
import com.valdanix.common.utils.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 点位管理：地图上显示各小区及点数，选中小区后显示其点位、未使用/已使用点位列表，可新增、修改点位。
 * 定位结果通过 EventBus 发出（AddNewPointActivity 收）。
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Logger with this screen's tag, used for location failures.
     */
    private LOG mLOG = new LOG("PreviewActivity");

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private AutoCompleteTextView searchTv;
    private View zonePanel;
    private TextView zoneNameTv;
    private TextView needTab;
    private TextView operateTab;

    /**
     * The first two are request tags that requestData echoes back to doSuccess and doFailure; the
     * last two are startActivityForResult codes. All four values differ, so a response or result
     * cannot be taken for another.
     */
    private final int CMD_getZones = 1234;
    private final int CMD_getPoints = 1235;
    private final int CODE_addPoint = 1236;
    private final int CODE_modifyPoint = 1237;

    private BaiduLocationManager mLocationManager;
    /**
     * Set only in the map-loaded callback; location fixes arriving earlier are not drawn on the
     * map, but they are still posted on EventBus.
     */
    private boolean mapLoadedFlag = false;
    private ArrayList<ZoneModel> zones = new ArrayList<>();
    /**
     * Null means the zone overview is showing; non-null switches marker clicks, the back button
     * and result handling into point mode. showList, getPoints, the add button and the points
     * response read its fields directly, so they run only while a zone is selected.
     */
    private ZoneModel selectedZone;
    /**
     * Ids of every point received since the current zone was selected; selectZone clears it. It
     * tells which points in a refetch after an add were not there before.
     */
    private Set<String> shownPointIds = new HashSet<>();
    /**
     * True only for the refetch that follows a successful add; selectZone and a modify result set
     * it false.
     */
    private boolean markNewPoints = false;
    private ZoneAutoCompleteTextViewAdapter mZoneAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mMapView = (MapView) findViewById(R.id.a_preview_mapview);
        searchTv = (AutoCompleteTextView) findViewById(R.id.a_preview_search);
        zonePanel = findViewById(R.id.a_preview_zone_panel);
        zoneNameTv = (TextView) findViewById(R.id.a_preview_zone_name);
        needTab = (TextView) findViewById(R.id.a_preview_tab_need);
        operateTab = (TextView) findViewById(R.id.a_preview_tab_operate);
        ImageView goBack = (ImageView) findViewById(R.id.a_preview_goback);
        goBack.setOnClickListener(this);
        needTab.setOnClickListener(this);
        operateTab.setOnClickListener(this);
        findViewById(R.id.a_preview_add_point).setOnClickListener(this);

        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        // NORMAL mode draws the location dot without moving the camera; a null icon keeps the
        // SDK's default marker.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mBaiduMap.setMyLocationEnabled(true);
        // Zone markers are requested only from here, so they are always added to a map that has
        // finished loading.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapLoadedFlag = true;
                getZones();
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Zone markers carry the zone id as title, so a click is matched against the
                // cached zones list by id.
                if (selectedZone == null) {
                    // 小区标记的 title 为小区 id
                    for (ZoneModel z : zones) {
                        if (z.housingEstateId.equals(marker.getTitle())) {
                            selectZone(z);
                        }
                    }
                } else {
                    // 点位标记的 title 为点位 id
                    Intent goModify = new Intent(PreviewActivity.this, ModifyPointActivity.class);
                    goModify.putExtra("id", marker.getTitle());
                    goModify.putExtra("hasBounds", selectedZone.hasZoneBounds());
                    if (selectedZone.hasZoneBounds()) {
                        goModify.putParcelableArrayListExtra("data", selectedZone.getBounds());
                    }
                    startActivityForResult(goModify, CODE_modifyPoint);
                }
                // Returning true consumes the click, so the map skips its default marker handling.
                return true;
            }
        });
        searchTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps the dropdown position back to an id/name pair, and the zone is
                // then found by id in zones.
                SimpleModel picked = mZoneAdapter.getClickItem(position);
                for (ZoneModel z : zones) {
                    if (z.housingEstateId.equals(picked.id)) {
                        selectZone(z);
                    }
                }
            }
        });

        // Location updates start at the end of onCreate and stop in onDestroy.
        mLocationManager = new BaiduLocationManager(this, 5000);
        mLocationManager.setListener(new OnLocationBackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(double lat, double lng, String address, BDLocation location) {
                if (mapLoadedFlag && mBaiduMap != null) {
                    // The fix's radius is used as accuracy, which sizes the circle drawn around
                    // the location dot.
                    mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
                            .latitude(lat).longitude(lng).build());
                }
                // Posted on every successful fix, whether or not the map has loaded.
                EventBus.getDefault().post(location);
            }

            @Override
            public void onFailed(int code, String msg) {
                mLOG.e("定位失败 " + code + " " + msg);
            }
        });
        mLocationManager.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must receive the activity lifecycle calls to pause and resume its rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop before the map is destroyed; mBaiduMap is then nulled, so a late
        // fix fails the null check in onSuccess and is not drawn.
        mLocationManager.onDestroy();
        mMapView.onDestroy();
        mBaiduMap = null;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.a_preview_goback) {
            // Back from a zone returns to the overview, redrawing zone markers from the cached
            // list without a new request.
            if (selectedZone != null) {
                // 回到小区总览
                selectedZone = null;
                zonePanel.setVisibility(View.GONE);
                MarkerUtils.addZoneMarkers(mBaiduMap, mMapView, this, zones);
            } else {
                finish();
            }
        } else if (i == R.id.a_preview_add_point) {
            // The add screen gets the zone id, name, centre coordinates and, when present, the
            // boundary points.
            Intent goAdd = new Intent(this, AddNewPointActivity.class);
            goAdd.putExtra("id", selectedZone.housingEstateId);
            goAdd.putExtra("name", selectedZone.housingEstateName);
            goAdd.putExtra("lat", selectedZone.latitudeDone);
            goAdd.putExtra("lng", selectedZone.longitudeDone);
            goAdd.putExtra("hasBounds", selectedZone.hasZoneBounds());
            if (selectedZone.hasZoneBounds()) {
                goAdd.putParcelableArrayListExtra("data", selectedZone.getBounds());
            }
            startActivityForResult(goAdd, CODE_addPoint);
        } else if (i == R.id.a_preview_tab_need) {
            showList(true);
        } else if (i == R.id.a_preview_tab_operate) {
            showList(false);
        }
    }

    /**
     * Per-zone state is reset before fetching, so isNew flags from an earlier zone never carry
     * over; the list opens on the unused tab.
     */
    private void selectZone(ZoneModel zone) {
        selectedZone = zone;
        zoneNameTv.setText(zone.housingEstateName);
        zonePanel.setVisibility(View.VISIBLE);
        shownPointIds.clear();
        markNewPoints = false;
        getPoints();
        showList(true);
    }

    /**
     * A new fragment is built on every call with only the zone id as argument, and it replaces
     * whatever the container held; the two tab views are kept in opposite selected states.
     */
    private void showList(boolean need) {
        Fragment fragment = need ? new NeedPointFragment() : new OperatePointFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", selectedZone.housingEstateId);
        fragment.setArguments(bundle);
        needTab.setSelected(need);
        operateTab.setSelected(!need);
        getSupportFragmentManager().beginTransaction().replace(R.id.a_preview_list_container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful add or modify results, and only while a zone is still selected, cause a
        // refetch. Example: points A and B were shown, an add returns, the refetch brings A, B and
        // C, and only C gets isNew.
        if (resultCode == RESULT_OK && (requestCode == CODE_addPoint || requestCode == CODE_modifyPoint) && selectedZone != null) {
            markNewPoints = requestCode == CODE_addPoint;
            getPoints();
            showList(true);
        }
    }

    private void getZones() {
        initProgress("区域获取中...", this);
        // The token from shared preferences goes in the access_token header on every request.
        RequestParams requestParams = new RequestParams(Constants.getAllZones);
        requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
        requestData(CMD_getZones, requestParams);
    }

    private void getPoints() {
        initProgress("点位获取中...", this);
        RequestParams requestParams = new RequestParams(Constants.getAllPoints);
        // Points are filtered on the server by the selected zone's id.
        requestParams.addBodyParameter("housingEstateId", selectedZone.housingEstateId);
        requestParams.addHeader("access_token", SharePreferUtil.getToken(this));
        requestData(CMD_getPoints, requestParams);
    }

    @Override
    protected void doSuccess(int cmd, String result) {
        // The dialog is hidden first so a parse failure below does not leave it showing.
        hideProgress();
        JSONArray data;
        try {
            // Both responses carry their list under "data"; if it is missing, the handler logs and
            // returns without touching the map.
            data = new JSONObject(result).getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        switch (cmd) {
            case CMD_getZones:
                // The zone list is rebuilt each time; a missing coordinate becomes 0 and a missing
                // coordinateMapsInfo becomes an empty string.
                zones.clear();
                ArrayList<SimpleModel> names = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject js = data.optJSONObject(i);
                    ZoneModel zone = new ZoneModel(js.optDouble("longitudeDone", 0), js.optDouble("latitudeDone", 0),
                            js.optString("housingEstateName"), js.optString("housingEstateId"), js.optInt("positionNum"));
                    zone.coordinateMapsInfo = js.optString("coordinateMapsInfo", "");
                    zones.add(zone);
                    SimpleModel simple = new SimpleModel();
                    simple.id = zone.housingEstateId;
                    simple.name = zone.housingEstateName;
                    names.add(simple);
                }
                // A fresh adapter is built from the id/name pairs so search matches the zones just
                // received.
                mZoneAdapter = new ZoneAutoCompleteTextViewAdapter(this, names);
                searchTv.setAdapter(mZoneAdapter);
                MarkerUtils.addZoneMarkers(mBaiduMap, mMapView, this, zones);
                break;
            case CMD_getPoints:
                // Gson maps each element of "data" to a FacilityModel.
                ArrayList<FacilityModel> points = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<FacilityModel>>() {
                }.getType());
                for (FacilityModel point : points) {
                    // The check happens before the id is added, so a point is new only on the
                    // first response that contains it after an add.
                    point.isNew = markNewPoints && !shownPointIds.contains(point.id);
                    shownPointIds.add(point.id);
                }
                // Clearing removes zone markers, old point markers and the old polygon before
                // redrawing.
                mBaiduMap.clear();
                MarkerUtils.addFacilityMarker(mBaiduMap, points);
                // The boundary polygon is drawn only when the zone has bounds, on top of the point
                // markers.
                if (selectedZone.hasZoneBounds()) {
                    mBaiduMap.addOverlay(new PolygonOptions().points(selectedZone.getBounds())
                            .fillColor(0x402790F2).stroke(new Stroke(2, 0xAAEA2533)));
                }
                break;
        }
    }

    @Override
    protected void doFailure(int cmd, String errorMsg) {
        hideProgress();
        showToast(errorMsg);
    }
}
