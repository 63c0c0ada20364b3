/*
 * Thin layer over the BaiduMap taken from the MapView at construction. It recentres the map,
 * configures and feeds the my-location layer, and adds marker overlays. Subclasses use the same
 * context, view and map through the protected fields.
 */
package com.valdanix.baidu;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图基础操作：移动中心点、当前位置、覆盖物
 */
public class MapViewBaseManager {

    protected Context mContext;
    protected MapView mMapView;
    protected BaiduMap mBaiduMap;

    public MapViewBaseManager(Context context, MapView mapView) {
        mContext = context;
        mMapView = mapView;
        mBaiduMap = mapView.getMap();
    }

    public void moveToCenterView(LatLng latLng, float zoom) {
        // Builds from the current map status, so every setting except target and zoom, such as
        // rotation, is kept.
        MapStatus status = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(latLng).zoom(zoom).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    public void setLocationPointConfig(MyLocationConfiguration.LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mode, enableDirection, marker));
    }

    public void setLocationData(float accuracy, float direction, LatLng latLng) {
        // latLng must be non-null, since its latitude and longitude are read directly. Accuracy
        // and direction pass through unchanged.
        mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(accuracy).direction(direction)
                .latitude(latLng.latitude).longitude(latLng.longitude).build());
    }

    public Marker addMarker(LatLng point, BitmapDescriptor icon) {
        return addMarker(point, icon, null);
    }

    public Marker addMarker(LatLng point, BitmapDescriptor icon, Bundle extraInfo) {
        // extraInfo may be null, as the two-argument overload passes. The result is cast to Marker
        // because the overlay is built from MarkerOptions.
        return (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(icon).extraInfo(extraInfo));
    }
}
