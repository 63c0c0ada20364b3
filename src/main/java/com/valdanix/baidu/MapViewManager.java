/*
 * Wraps a Baidu MapView and the BaiduMap held by the base manager, adding calls for centering,
 * location display, markers, text, lines, polygons, info windows, layers and gestures. Most
 * methods turn plain coordinates or resource ids into SDK option objects and hand them to the map.
 * Map taps and long presses reach callers through two internal SDK listeners that split each
 * LatLng into separate latitude and longitude values. The layer and traffic toggles keep their own
 * state in fields of this object. As a run-period listener, it forwards resume, pause and destroy
 * to the MapView.
 */
package com.valdanix.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.valdanix.baidu.listeners.OnMapClickListener;
import com.valdanix.baidu.listeners.OnMapLongClickListener;
import com.valdanix.base.listener.IOnActivityRunPeriodListener;

import java.util.List;

/**
 * @Description:地图组件
 */
public class MapViewManager extends MapViewBaseManager implements IOnActivityRunPeriodListener {

	/**
	 * Caller's long-press callback, read by the internal long-click listener on each press; the
	 * call is skipped while it is null.
	 */
	private OnMapLongClickListener mOnMapLongClickListener;
	
	/**
	 * Caller's tap callback, read by the internal click listener on each tap; the call is skipped
	 * while it is null.
	 */
	private OnMapClickListener mOnMapClickListener;

	public MapViewManager(Context context, MapView mapView) {
		super(context, mapView);
	}

	/**
	 * 地图的中心点
	 * 
	 * @param lat
	 * @param lng
	 */
	public void moveToCenterView(double lat, double lng) {
		// A zoom of -2 with isAdd true means two levels below the map's maximum zoom; for example,
		// a maximum of 21 gives 19.
		moveToCenterView(lat, lng, -2, true);
	}

	public void moveToCenterView(LatLng latLng) {
		moveToCenterView(latLng.latitude, latLng.longitude, -2, true);
	}

	public void setMarkerClickListener(BaiduMap.OnMarkerClickListener l){
		mBaiduMap.setOnMarkerClickListener(l);
	}
	
	/**
	 * When isAdd is true, zoomLevel is an offset, such as -2, added to getMaxZoomLevel. When it is
	 * false, zoomLevel is the absolute level passed to the base overload.
	 */
	public void moveToCenterView(LatLng latLng, int zoomLevel, boolean isAdd) {
		if (isAdd)
			moveToCenterView(latLng, mBaiduMap.getMaxZoomLevel() + zoomLevel);
		else
			moveToCenterView(latLng, zoomLevel);
	}

	/**
	 * Uses the same zoom rule as the LatLng overload, after wrapping lat and lng in a new LatLng.
	 */
	public void moveToCenterView(double lat, double lng, int zoomLevel, boolean isAdd) {
		if (isAdd)
			moveToCenterView(new LatLng(lat, lng), mBaiduMap.getMaxZoomLevel() + zoomLevel);
		else
			moveToCenterView(new LatLng(lat, lng), zoomLevel);
	}

	/**
	 * 设置：界面显示当前位置
	 * 
	 * @param iconId
	 *            图标的id
	 * @param enableDirection
	 *            是否显示方向
	 */
	public void setLocationPointConfig(int iconId, boolean enableDirection) {

		// Loads the marker bitmap from a drawable resource id; this overload always uses location
		// mode NORMAL.
		BitmapDescriptor currentMarker = BitmapDescriptorFactory.fromResource(iconId);
		super.setLocationPointConfig(MyLocationConfiguration.LocationMode.NORMAL, enableDirection, currentMarker);
	}

	/**
	 * 设置位置
	 * 
	 * @param latLng
	 */
	public void setLocationPointData(LatLng latLng) {

		// The fixed value 100 is passed as both the accuracy radius and the direction.
		setLocationData(100, 100, latLng);
	}

	/**
	 * 设置位置
	 * 
	 * @param lat
	 * @param lng
	 */
	public void setLocationPointData(double lat, double lng) {

		setLocationData(100, 100, new LatLng(lat, lng));
	}

	
	/**
	 * @param accuracy 精度圆半径
	 * @param direction 方向
	 * @param latLng 位置
	 */
	public void setLocationPointData(float accuracy,float direction,LatLng latLng) {
		
		setLocationData(accuracy, direction, latLng);
	}
	
	public void setLocationPointData(float accuracy,float direction,double lat, double lng) {
		
		setLocationData(accuracy, direction, new LatLng(lat, lng));
	}
	
	
	public void setLocationEnabled(boolean isEnabled) {
		mBaiduMap.setMyLocationEnabled(isEnabled);
	}

	public void setLongMapClickListener(OnMapLongClickListener listener) {
		this.mOnMapLongClickListener = listener;
		// Stores the callback and installs the internal adapter. The adapter reads the field on
		// every press, so calling this again just swaps the callback.
		mBaiduMap.setOnMapLongClickListener(mBiaudMapLongClickListener);
	}

	public void removeLongMapClickListener(){
		// Only unregisters from the map; mOnMapLongClickListener keeps its value and is used again
		// if setLongMapClickListener reinstalls the adapter.
		mBaiduMap.setOnMapLongClickListener(null);
	}
	
	public void setMapClickListener(OnMapClickListener listener){
		this.mOnMapClickListener = listener;
		// The installed adapter also hides any open info window on every tap, whether or not a
		// callback is set.
		mBaiduMap.setOnMapClickListener(mMapClickListener);
	}
	
	public void removeMapClickListener(){
		mBaiduMap.setOnMapClickListener(null);
	}
	
	/**
	 * 添加覆盖物Marker
	 * 
	 * @param lat
	 * @param lng
	 * @param iconRes
	 * @return
	 */
	public Marker addMarker(double lat, double lng, int iconRes) {
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(iconRes);
		return super.addMarker(new LatLng(lat, lng), bitmapDescriptor);
	}

	/**
	 * 添加覆盖物Marker
	 * @param point
	 * @param iconRes
	 * @return
	 */
	public Marker addMarker(LatLng point,int iconRes){
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(iconRes);
		return super.addMarker(point, bitmapDescriptor);
	}
	
	/**
	 * 添加覆盖物Marker
	 * 
	 * @param lat
	 * @param lng
	 * @param iconRes
	 * @param extraInfo
	 * @return
	 */
	public Marker addMarker(double lat, double lng, int iconRes, Bundle extraInfo) {

		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(iconRes);

		return super.addMarker(new LatLng(lat, lng), bitmapDescriptor, extraInfo);
	}


	/**
	 * 在指定位置绘制文字
	 * 
	 * @param content
	 *            文字内容
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param fontSize
	 *            文字大小
	 * @param bgColor
	 *            背景颜色
	 * @param frontColor
	 *            文字颜色
	 */
	public void addTextInfo(String content, double lat, double lng, int fontSize, int bgColor, int frontColor) {
		// The overlay that addOverlay returns is not kept, so within this class clearAllView is
		// what removes this text.
		OverlayOptions textOptions = null;
		// 构建TextOptions对象
		textOptions = new TextOptions().bgColor(bgColor).fontSize(fontSize).fontColor(frontColor).text(content).position(new LatLng(lat, lng));

		// 在地图上添加该文字对象并显示
		mBaiduMap.addOverlay(textOptions);

	}


	/**
	 * 移除所有地图覆盖物
	 */
	public void clearAllView() {
		// Removes every overlay on the map, including the markers, text, lines and polygons added
		// through this class.
		mBaiduMap.clear();
	}

	/**
	 * 移除ZoomControl等地图组件
	 */
	public void removeAllMapWidget() {
		mMapView.showZoomControls(false);// 隐藏地图控件
		mMapView.showScaleControl(false);// 隐藏比例尺
		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);// 取消旋转手势
		uiSettings.setOverlookingGesturesEnabled(false);// 取消倾斜手势
		uiSettings.setCompassEnabled(false);// 取消指南针
		// Only the MapView's second child (index 1) is removed, and only when there are at least
		// two children, so a view with one child is left alone.
		int childCount = mMapView.getChildCount();
		// 移除 百度地图图标
		if (childCount > 1) {
			mMapView.removeViewAt(1);
		}
	}

	/**
	 * The parameter order is scroll, zoom, overlook, rotate, which differs from the order of the
	 * setter calls below; each flag switches its gesture on or off on its own.
	 */
	public void setGestures(boolean scrollGestures, boolean zoomGestures, boolean overlookGestures, boolean rotateGestures) {

		UiSettings mUiSettings = mBaiduMap.getUiSettings();

		mUiSettings.setScrollGesturesEnabled(scrollGestures);

		mUiSettings.setZoomGesturesEnabled(zoomGestures);

		mUiSettings.setRotateGesturesEnabled(rotateGestures);

		mUiSettings.setOverlookingGesturesEnabled(overlookGestures);

	}

	/**
	 * 1 means the normal map and 2 means satellite. It starts at 1 and only changeLayer changes
	 * it, so a map type set elsewhere is not reflected here.
	 */
	private int currentMapLayer = 1;// 街道图层

	/**
	 * 切换地图图层
	 * 
	 * @return true为街道图层，false为卫星图层
	 */
	public boolean changeLayer() {
		// For example, the first call sees 1, switches to satellite and returns false; the second
		// call switches back to normal and returns true.
		boolean isChanged = false;
		if (currentMapLayer == 1) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			currentMapLayer = 2;
		} else {
			isChanged = true;
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			currentMapLayer = 1;
		}
		return isChanged;
	}

	/**
	 * Starts false, so the first showOrHideTrafficLayer call turns the traffic layer on.
	 */
	private boolean isshowTraffic = false;

	/**
	 * 显示路况 路况图层颜色说明 红色 道路基本繁忙状态
	 * 
	 * 橙色 道路较繁忙状态就，车速较慢
	 * 
	 * 绿色 道路处于畅通状态 三条汇聚的红色交通流 有阻碍 深红色 道路拥堵状态，车速缓慢或没有行车
	 * 
	 * 灰色 道路没有信号，表明该道路未开通
	 * 
	 */
	public boolean showOrHideTrafficLayer() {
		isshowTraffic = !isshowTraffic;
		mBaiduMap.setTrafficEnabled(isshowTraffic);
		// Returns the new state: true when traffic is now shown.
		return isshowTraffic;
	}

	public Polyline addPolyline(List<LatLng> points, int color) {

		// Line width defaults to 7 when the caller gives none.
		return addPolyline(points, 7, color);
	}
	
	public Polyline addPolyline(List<LatLng> points, int width, int color) {
		int POLYLINE_WIDTH = width;
		OverlayOptions ooPolyline = new PolylineOptions().points(points).width(POLYLINE_WIDTH).color(color);

		return (Polyline) mBaiduMap.addOverlay(ooPolyline);
	}
	
	
	/**
	 * 在地图上画圈
	 * @param points
	 * @param strokeColor 边距颜色
	 * @param fillColor 填充颜色
	 * @return
	 */
	public Polygon addPolyCirle(List<LatLng> points, int strokeColor, int fillColor) {
		// Draws a closed, filled polygon through the given points rather than a circle, with a
		// fixed outline width of 6.
		int strokeWidth = 6;// 边距

		OverlayOptions ooPolyline = new PolygonOptions().points(points).stroke(new Stroke(strokeWidth, strokeColor)).fillColor(fillColor);
		return (Polygon) mBaiduMap.addOverlay(ooPolyline);
	}

	/**
	 * 在地图上画块面
	 * @param point 位置
	 * @param fillColor 填充颜色
	 * @param strokeColor 边距颜色
	 * @return
	 */
	protected Polygon addPolygon(List<LatLng> point,int fillColor ,int strokeColor){
		OverlayOptions ooPolygon = new PolygonOptions().points(point).stroke(new Stroke(5, strokeColor)).fillColor(fillColor);
		// Unlike the public overlay methods, this returns null instead of calling a null map; the
		// outline width here is 5.
		return mBaiduMap != null ? (Polygon) mBaiduMap.addOverlay(ooPolygon) : null;
	}
	
	
	
	/**
	 * 在指定位置显示信息窗口
	 * */   
	public void showInfoWindow(View view, double lat, double lon) {

		// Hiding first replaces any window already open; the -47 passed below is the InfoWindow's
		// vertical offset from the point.
		mBaiduMap.hideInfoWindow();

		LatLng ll = new LatLng(lat, lon);
		InfoWindow mInfoWindow = new InfoWindow(view, ll, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
		
	}

	/**
	 * 得到坐标类型
	 * @return
	 */
	public CoordType getCoordType(){
		// Reads the global coordinate type from SDKInitializer, not from this map instance.
		return SDKInitializer.getCoordType();
	}
	
	/**
	 * 是否显示室内地图
	 * @param enable
	 */
	public void setIndoorEnable(boolean enable){
		mBaiduMap.setIndoorEnable(enable);
	}
	
	/**
	 * 设置地图的极大和极小级别
	 * @param maxZoom
	 * @param minZoom
	 */
	public void setMaxAndMinZoomLevel(float maxZoom, float minZoom){
		mBaiduMap.setMaxAndMinZoomLevel(maxZoom, minZoom);
	}
	
	/**
	 * 刷新地图到显示所有点
	 * @param latLngBounds
	 */
	public void setMapStatus(LatLngBounds latLngBounds){
		// Moves the visible area so the whole bounds fit, without requesting an animation.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
	}
	
	

	/**
	 * Empty because the MapView arrives through the constructor; only resume, pause and destroy
	 * are forwarded to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		// Each forwarding call is skipped when mMapView is null.
		if (mMapView != null)
			mMapView.onResume();
	}

	@Override
	public void onPause() {
		if (mMapView != null)
			mMapView.onPause();
	}



	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		if (mMapView != null)
			mMapView.onDestroy();

	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	/**
	 * Shared tap adapter: both a POI tap and a plain map tap close the open info window.
	 */
	private BaiduMap.OnMapClickListener mMapClickListener =new BaiduMap.OnMapClickListener() {
		
		@Override
		public boolean onMapPoiClick(MapPoi mapPoi) {
			mBaiduMap.hideInfoWindow();
			// POI taps are not forwarded to mOnMapClickListener; only plain map taps are.
			return false;
		}
		
		@Override
		public void onMapClick(LatLng point) {
			mBaiduMap.hideInfoWindow();
			if(mOnMapClickListener != null){
				// Splits the tapped point into latitude and longitude to fit the caller's
				// interface.
				mOnMapClickListener.onMapClick(point.latitude, point.longitude);
			}
		}
	};
	
	
	/**
	 * 百度map长按监听listener
	 */
	private BaiduMap.OnMapLongClickListener mBiaudMapLongClickListener = new BaiduMap.OnMapLongClickListener() {
		@Override
		public void onMapLongClick(LatLng latLng) {
			// A null field turns the long press into a no-op.
			if (mOnMapLongClickListener != null)
				mOnMapLongClickListener.onMapLongClick(latLng.latitude, latLng.longitude);
		}
	};
}
