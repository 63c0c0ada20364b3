/*
 * Shows a point passed in the latitude and longitude extras on the map and, unless noSelect is
 * true, lets the user pan the map to pick another point. After each pan ends, the map centre
 * becomes the selected point and its coordinates are shown as text. Tapping the right action-bar
 * text returns the selected point with RESULT_OK. The MapViewManager is registered as a lifecycle
 * listener, so it receives this activity's callbacks.
 */
package com.valdanix.baidu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.valdanix.baidu.MapViewManager;
import com.valdanix.baidu.tools.R;
import com.valdanix.base.activity.CnBaseActivity;

/**
 * 地图点位：显示传入的点位（extras latitude、longitude）；noSelect 为 false 时可移动地图选点，确认后返回 latitude、longitude
 */
public class MapPointSelectActivity extends CnBaseActivity {

    private MapViewManager mMapViewManager;
    private TextView tv_lat_lng;
    private LatLng mLatLng;

    @Override
    public int getContentViewById() {
        return R.layout.activity_map_point_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("地图点位");
        tv_lat_lng = (TextView) findViewById(R.id.tv_lat_lng);
        mMapViewManager = new MapViewManager(mContext, (MapView) findViewById(R.id.map_view));
        // Registering forwards onStart through onDestroy to the manager.
        setActivityRunPeriodListenerListener(mMapViewManager);

        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        boolean noSelect = getIntent().getBooleanExtra("noSelect", false);
        // A missing extra reads as 0, so a coordinate of exactly 0 is treated as no point. For
        // example, latitude 30.5 with longitude 0 shows "no point" and adds no marker.
        if (latitude != 0 && longitude != 0) {
            mLatLng = new LatLng(latitude, longitude);
            mMapViewManager.moveToCenterView(mLatLng);
            mMapViewManager.addMarker(mLatLng, R.drawable.ic_map_point_marker);
            showPoint(mLatLng);
        } else {
            tv_lat_lng.setText("暂无点位");
        }
        // In view-only mode no listener or confirm button is added, so no result is ever set.
        if (noSelect) {
            return;
        }
        ((MapView) findViewById(R.id.map_view)).getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The new map centre replaces the selected point after every pan or zoom. The
                // marker added at the original point is not moved.
                mLatLng = mapStatus.target;
                showPoint(mLatLng);
            }
        });
        mActionBar.setRightText("确认");
        // Because this is a DefaultActionBarListener, the left button still finishes the activity.
        mActionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight(View view) {
                super.clickRight(view);
                // mLatLng is still null only when no valid point was passed in and the map has not
                // been moved yet.
                if (mLatLng == null) {
                    showToast("点位无效，请重新选择点位");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("latitude", mLatLng.latitude);
                intent.putExtra("longitude", mLatLng.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void showPoint(LatLng latLng) {
        // Longitude is printed before latitude, rounded to six decimals. For example, 120.1234567
        // is shown as 120.123457.
        tv_lat_lng.setText(String.format("经度：%.6f  纬度：%.6f", latLng.longitude, latLng.latitude));
    }
}
