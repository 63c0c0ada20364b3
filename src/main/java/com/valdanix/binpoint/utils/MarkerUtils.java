/*
 * Draws map layers on a Baidu map: zone markers with optional boundary polygons, bare boundary
 * polygons, and facility markers chosen by type. Each method clears every overlay on the map, adds
 * its own overlays, then moves the camera. In the marker methods, a one-item list is centred at
 * zoom 19. A longer list is fitted to the LatLngBounds of the placed points and then zoomed out
 * slightly. Positions come from getPosition on ZoneModel and FacilityModel, which returns null for
 * a zero coordinate, and such entries get no marker.
 */
package com.valdanix.binpoint.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.animation.AlphaAnimation;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.valdanix.binpoint.R;
import com.valdanix.binpoint.model.FacilityModel;
import com.valdanix.binpoint.model.ZoneModel;

import java.util.ArrayList;

public class MarkerUtils {


    /**
     * Does nothing unless map, context and list are all present. mapView is used only for its
     * width and height in the multi-zone fit.
     */
    public static void addZoneMarkers(BaiduMap map, MapView mapView, Context mcontext, ArrayList<ZoneModel> sourceData){
        if(map!=null && mcontext!=null && !Common.isListEmpty(sourceData)){
            map.clear();

            // One marker view is inflated and reused. Its texts are overwritten for each zone, and
            // BitmapDescriptorFactory.fromView turns its current state into a bitmap, so each
            // marker keeps the label it had when it was added.
            View view = LayoutInflater.from(mcontext).inflate(R.layout.view_zone_marker_bg ,null);
            TextView name = (TextView) view.findViewById(R.id.view_marker_zone_name);
            TextView number= (TextView) view.findViewById(R.id.view_marker_zone_num);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (ZoneModel z : sourceData) {
                if(z.getPosition()!=null){

                    //添加这块地理
                    if(z.hasZoneBounds()){
                        PolygonOptions polygonOptions = new PolygonOptions()
                                .points(z.getBounds()) //设置多边形坐标点列表，不能少于3个点
                                .fillColor(0x402790F2) //填充颜色
                                .stroke(new Stroke(2, 0xAAEA2533)); //边框宽度和颜色

                        map.addOverlay(polygonOptions);
                    }

                    name.setText(z.housingEstateName);
                    number.setText("总点位数:"+ z.positionNum);
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);

                    // The marker title holds housingEstateId, which identifies the zone from the
                    // marker.
                    OverlayOptions options = new MarkerOptions()
                            .icon(bitmap)
                            .position(z.getPosition())
                            .title(z.housingEstateId);
                    // Only zone centres enter the bounds, not boundary points, so a large polygon
                    // can reach past the fitted view.
                    builder.include(z.getPosition());
                    map.addOverlay(options);
                }
            }

            //移动并且放大
            if(sourceData.size() == 1){
                // The list size decides this branch, not how many markers were placed. A single
                // zone is centred on its own position at zoom 19 with rotation reset.
                MapStatus ms = new MapStatus.Builder()
                        .rotate(0)
                        .zoom(19)
                        .target(sourceData.get(0).getPosition())
                        .build();
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
                map.animateMapStatus(u);
            }else {
                // Fits all placed zone centres into the map view's pixel width and height.
                LatLngBounds bounds = builder.build();
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight());
                map.setMapStatus(update);
                // The fit is applied at once, so the zoom read below reflects the fitted bounds.
                float zoomLevel = map.getMapStatus().zoom;
                // Keeps the fitted centre and lowers zoom by one full level; for example, a fitted
                // zoom of 16 animates to 15.
                MapStatus ms = new MapStatus.Builder(map.getMapStatus())
                        .rotate(0)
                        .zoom(zoomLevel-1)
                        .build();
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
                map.animateMapStatus(u);
            }
        }
    }

    /**
     * Draws each point list that Common.isListEmpty does not reject as a polygon, with a border of
     * 5 rather than the 2 used for zones. The camera is fitted to every polygon vertex and
     * animates straight there, with no extra zoom step and no single-item case. The outer list
     * itself must be non-null.
     */
    public static void addOverZone(BaiduMap baiduMap, ArrayList<ArrayList<LatLng>> sourceData){
        if(baiduMap != null){
            baiduMap.clear();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ArrayList<LatLng> arrayList : sourceData) {
                if(!Common.isListEmpty(arrayList)){
                    PolygonOptions options = new PolygonOptions()
                            .points(arrayList) //设置多边形坐标点列表，不能少于3个点
                            .fillColor(0x402790F2) //填充颜色
                            .stroke(new Stroke(5, 0xAAEA2533)); //边框宽度和颜色

                    baiduMap.addOverlay(options);

                    for (LatLng l : arrayList) {
                        builder.include(l);
                    }
                }
            }

            LatLngBounds bounds = builder.build();
            // No view width or height is passed here, unlike in addZoneMarkers.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds);
            baiduMap.animateMapStatus(update);
        }
    }

    /**
     * Returns before clearing when the map is null or the list is empty, so overlays already on
     * the map stay.
     */
    public static void addFacilityMarker(BaiduMap baiduMap, ArrayList<FacilityModel> sourceData) {
        if(baiduMap == null || Common.isListEmpty(sourceData))
            return;
        baiduMap.clear();

        // The three icons are created once per call and shared by every marker.
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.mipmap.c_icon_smart_marker);//智能
        BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.mipmap.c_icon_unsmart_marker);//非智能
        BitmapDescriptor bitmap3 = BitmapDescriptorFactory.fromResource(R.mipmap.c_icon_mix_marker);//混合点
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (FacilityModel model : sourceData) {
            if (model.getPosition() != null) {
                boundsBuilder.include(model.getPosition());
                OverlayOptions options;
                switch (model.positionType) {
                    case 1:
                        //智能设备
                        options = new MarkerOptions()
                                .position(model.getPosition())
                                .icon(bitmap1)
                                .title(model.id);
                        break;
                    case 2:
                        //非智能
                        options = new MarkerOptions()
                                .position(model.getPosition())
                                .icon(bitmap2)
                                .title(model.id);
                        break;
                    case 10:
                        //混合点
                        options = new MarkerOptions()
                                .position(model.getPosition())
                                .icon(bitmap3)
                                .title(model.id);
                        break;
                    // Any other positionType falls back to the type 1 icon.
                    default:
                        options = new MarkerOptions()
                                .position(model.getPosition())
                                .icon(bitmap1)
                                .title(model.id);
                        break;
                }
                // addOverlay returns the overlay it created; the cast to Marker is needed to
                // attach the animation.
                Marker marker = (Marker)baiduMap.addOverlay(options);
                if(model.isNew){
                    // Alpha runs 1 to 0 and back to 1, one second per cycle with a repeat count of
                    // 10, so new facilities blink.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0, 1);
                    alphaAnimation.setDuration(1000);
                    alphaAnimation.setRepeatCount(10);
                    alphaAnimation.setRepeatMode(Animation.RepeatMode.RESTART);        //设置重复模式为重新开始
                    marker.setAnimation(alphaAnimation);
                    marker.startAnimation();
                }
            }
        }

        //移动并且放大
        if (sourceData.size() == 1) {
            // As with zones, the list size decides: a single facility is centred at zoom 19.
            MapStatus ms = new MapStatus.Builder().rotate(0).zoom(19).target(sourceData.get(0).getPosition()).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
            baiduMap.animateMapStatus(u);
        } else {
            LatLngBounds latLngBounds = boundsBuilder.build();
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(latLngBounds);
            baiduMap.setMapStatus(update);
            float zoomLevel = baiduMap.getMapStatus().zoom;
            // Zooms out by half a level rather than a full one; for example, a fitted zoom of 17
            // becomes 16.5.
            MapStatus ms = new MapStatus.Builder(baiduMap.getMapStatus()).rotate(0).zoom(zoomLevel - 0.5f).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
            baiduMap.animateMapStatus(u);
        }

    }
}
