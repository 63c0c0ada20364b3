/*
 * Shows inspection points near the device's current location, both on a map and in a list, for one
 * order whose id comes in the launch intent. onCreate checks the id, then sets up the list
 * adapter, the map and the location manager, and starts locating. A successful fix centres the
 * map, turns on the location marker and requests points within distance 3 of the fix. The response
 * fills the adapter and redraws the header name and the markers. Tapping a list item opens the
 * per-point process screen for the same order, and an event-bus event for this order makes every
 * later onResume fetch the list again.
 */
package com.valdanix.app.ng.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.NearCheckPointAdapter;
import com.valdanix.app.ng.page.entity.DayCheckPoint;
import com.valdanix.app.ng.page.entity.DayOrderInfo;
import com.valdanix.app.ng.page.listener.NearCheckPointOperationListener;
import com.valdanix.baidu.MapConstants;
import com.valdanix.baidu.MapViewManager;
import com.valdanix.baidu.listeners.OnLocationBackListenerImpl;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.BaseConfig;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class NearCheckPointActivity extends CnBaseActivity {

	/*【附近点位】*/
	private TextView tv_near_name;
	private ListView lv_near_point_list;
	private NearCheckPointAdapter pointAdapter;
	/* 百度地图相关 */
	private MapViewManager mapViewManager;
	private BaiduLocationManager locationManager;
	private LatLng locationPoint;

	private String orderId;

	/**
	 * The value is stored under "IntentModel"; although the parameter is called orderInfo,
	 * onCreate reads it back as the order id.
	 */
	public static void startActivity(Context context, String orderInfo) {
		Intent intent = new Intent(context, NearCheckPointActivity.class);
		intent.putExtra("IntentModel", orderInfo);
		context.startActivity(intent);
	}

	@Override
	public int getContentViewById() {
		return R.layout.activity_near_check_point;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("开始巡检");
		orderId = getIntent().getStringExtra("IntentModel");
		// A missing or empty id finishes the screen before initView runs, so no view field,
		// adapter or manager is ever created.
		if (StringUtils.isEmptyWithNull(orderId)) {
			VorToast.showShort(mContext, "数据异常!");
			finish();
		} else {
			initView();
			initViewLayout();
		}
	}

	private void initView() {
		tv_near_name = (TextView) findViewById(R.id.tv_near_name);
		lv_near_point_list = (ListView) findViewById(R.id.lv_near_point_list);
		setSimpleClick(R.id.iv_relocation);
	}

	private void initViewLayout() {
		/* 附近点位 */
		pointAdapter = new NearCheckPointAdapter(mContext);
		lv_near_point_list.setAdapter(pointAdapter);
		pointAdapter.setOperationListener(new NearCheckPointOperationListener() {
			@Override
			public void onCheck(DayCheckPoint point) {
				DayOrderCheckPointProcessActivity.startActivity(mContext, orderId, point.getId());
			}
		});
		// 地图初始化
		mapViewManager = new MapViewManager(mContext, (MapView) findViewById(R.id.map_view));
		// The map is centred on a default point until the first location fix arrives.
		mapViewManager.moveToCenterView(MapConstants.DefaultCenter);
		mapViewManager.removeAllMapWidget();
		setActivityRunPeriodListenerListener(mapViewManager);
		// 开启定位
		locationManager = new BaiduLocationManager(mContext, 1);
		locationManager.setListener(new OnLocationBackListenerImpl() {
			@Override
			public void onSuccess(double latitude, double longitude, String address, BDLocation bdLocation) {
				// reqSelectNearCheckPoint reads this field for its coordinates, so a fix must have
				// been stored before that request is made.
				locationPoint = new LatLng(latitude, longitude);
				mapViewManager.moveToCenterView(locationPoint, -4, true);
				// 开启位置图标
				mapViewManager.setLocationEnabled(true);
				mapViewManager.setLocationPointData(3000.0F, 0, locationPoint);
				// 请求附近点位的数据
				reqSelectNearCheckPoint();
			}

			@Override
			public void onFailed(int errorCode, String msg) {
				super.onFailed(errorCode, msg);
				// Hides the "定位中..." view shown by startLocation, then shows an error view whose
				// retry calls startLocation again.
				hideRequestView();
				showNetWorkErrorView(new Runnable() {
					@Override
					public void run() {
						startLocation();
					}
				}, "定位失败!");
			}
		});
		setActivityRunPeriodListenerListener(locationManager);
		startLocation();
	}

	@Override
	protected void onSimpleClick(View v, int id) {
		super.onSimpleClick(v, id);
		switch (id) {
		case R.id.iv_relocation:
			startLocation();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isChecked is set only by onReceiver and is never reset, so once a matching event has
		// arrived, every later resume fetches the point list again.
		if (isChecked) {
			reqSelectNearCheckPoint();
		}
	}

	private void initCheckPointLayout() {
		// An empty result shows a placeholder; otherwise the header takes the estate name of the
		// first point only.
		if (pointAdapter.isEmpty()) {
			tv_near_name.setText("附近暂无点位");
		} else {
			tv_near_name.setText(pointAdapter.getItem(0).getHousingEstateName());
		}
		// Old markers are cleared first so repeated fetches do not stack markers. Points without
		// coordinates are skipped; isCheck 0 draws a gray icon, and any other value draws a green
		// one.
		mapViewManager.clearAllView();
		for (DayCheckPoint point : pointAdapter.getData()) {
			LatLng pointLocation = point.getPoint();
			if (pointLocation != null) {
				mapViewManager.addMarker(pointLocation, point.getIsCheck() == 0 ? R.mipmap.ic_location_gray : R.mipmap.ic_location_green);
			}
		}
	}

	private void startLocation() {
		// Used by the first start, the relocate button and the retry after a failed fix.
		showRequestView("定位中...");
		locationManager.start();
	}

	@Override
	public boolean isUserEventBus() {
		return true;
	}

	/**
	 * Becomes true when a DayOrderInfo event with this screen's order id arrives; onResume reads
	 * it.
	 */
	private boolean isChecked;

	@Subscribe
	public void onReceiver(DayOrderInfo orderInfo) {
		// Once set, the flag stays set, so later events are ignored; events for other orders never
		// set it. The event's id must be non-null for the equals call.
		if (isChecked) {
			return;
		}
		if (orderInfo != null && orderInfo.getId().equals(orderId)) {
			this.isChecked = true;
		}
	}

	/*=====================================  网络请求  ========================================*/

	/**
	 * 获取附近点位
	 */
	private void reqSelectNearCheckPoint() {
		Map<String, Object> params = HttpSecondUtil.getDefaultParams();
		// Sends the coordinates of the last fix with a search distance of 3.
		params.put("latitudeDone", locationPoint.latitude);
		params.put("longitudeDone", locationPoint.longitude);
		params.put("distance", 3);
		HttpSecondUtil.post(BaseConfig.LOAD_NEAR_CHECK_POINT_LIST_URL, params, new MyRequestCallBack() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				// The point array is read as a JSON string from data.rows and parsed with Gson;
				// the adapter then receives the list, and the header and markers are rebuilt from
				// the adapter's data.
				JSONObject dataJson = json.optJSONObject("data");
				String str = dataJson.optString("rows");
				List<DayCheckPoint> list = new Gson().fromJson(str, new TypeToken<List<DayCheckPoint>>() {
				}.getType());
				pointAdapter.addAllData(list, false);
				initCheckPointLayout();
			}

		});
	}
	/*=========================================================================*/
}
