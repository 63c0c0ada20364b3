/*
 * Lets the user pick a point on a Baidu map by panning. The map centre after each move becomes the
 * chosen coordinate and is shown as text. An optional boundary polygon from the intent is drawn
 * for reference, and the confirm button returns the last centre as the lat and lng extras. The
 * MapView receives the activity's resume, pause and destroy calls.
 */
package com.valdanix.binpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.valdanix.binpoint.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 大地图选点：地图中心即点位，确定后返回 "lat"、"lng"
 */
public class BigMapViewActivity extends AppCompatActivity implements View.OnClickListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView latLngTv;
    private double mapLat;
    private double mapLng;
    /**
     * Always six decimals, so 120.5 shows as 120.500000.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.000000");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_map_view);
        mMapView = (MapView) findViewById(R.id.a_big_map_mapview);
        latLngTv = (TextView) findViewById(R.id.a_big_map_latlng);
        findViewById(R.id.a_big_map_goback).setOnClickListener(this);
        findViewById(R.id.a_big_map_sure).setOnClickListener(this);
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);

        // A missing extra reads as 0, which the check further down treats as no starting position.
        mapLat = getIntent().getDoubleExtra("lat", 0);
        mapLng = getIntent().getDoubleExtra("lng", 0);
        showLatLng();
        if (getIntent().getBooleanExtra("hasBounds", false)) {
            // The polygon is only drawn; the chosen point is not checked against it.
            ArrayList<LatLng> bounds = getIntent().getParcelableArrayListExtra("data");
            mBaiduMap.addOverlay(new PolygonOptions().points(bounds)
                    .fillColor(0x402790F2).stroke(new Stroke(2, 0xAAEA2533)));
        }
        // Registered before the first animation, so that camera move also updates mapLat and
        // mapLng when it finishes.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mapLat = mapStatus.target.latitude;
                mapLng = mapStatus.target.longitude;
                showLatLng();
            }
        });
        // If either coordinate is exactly 0, the point counts as unset and the map keeps its
        // default view; otherwise the map zooms to level 20 centred on the given point.
        if (mapLat != 0 && mapLng != 0) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().rotate(0).zoom(20).target(new LatLng(mapLat, mapLng)).build()));
        }
    }

    private void showLatLng() {
        // Shows longitude before latitude.
        latLngTv.setText("经纬度:" + mDecimalFormat.format(mapLng) + "," + mDecimalFormat.format(mapLat));
    }

    @Override
    public void onClick(View v) {
        // Only confirm sets RESULT_OK with the coordinates; the back button finishes without
        // setting a result.
        if (v.getId() == R.id.a_big_map_sure) {
            Intent back = new Intent();
            back.putExtra("lat", mapLat);
            back.putExtra("lng", mapLng);
            setResult(RESULT_OK, back);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        mMapView.onDestroy();
    }
}
