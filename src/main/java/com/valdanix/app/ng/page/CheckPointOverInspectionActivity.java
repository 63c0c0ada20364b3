/*
 * Locates the user, loads one inspection point of a daily order, and routes by the distance
 * between the two. onCreate checks the two intent extras, then initViewLayout builds the map and
 * location managers and calls location(). A successful fix stores latLng and calls
 * reqGetPointTaskDetail; a successful response stores checkPoint and calls
 * checkPointOverInspection. That last method reads both fields, so the point must be requested
 * only after a fix. A failure at either stage shows a retry view that reruns only that stage.
 */
package com.valdanix.app.ng.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.DayCheckPoint;
import com.valdanix.baidu.MapConstants;
import com.valdanix.baidu.MapViewManager;
import com.valdanix.baidu.listeners.OnLocationBackListenerImpl;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.dialog.base.OnDialogClickListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 定位后检查点位距离，决定进入点位巡检或巡检附近点位
 */
public class CheckPointOverInspectionActivity extends CnBaseActivity {

    private MapView map_view;
    private View view_empty;
    private String orderId, pointId;
    private MapViewManager mapManager;
    private BaiduLocationManager locationManager;
    /**
     * Set only in the location success callback; checkPointOverInspection measures distance from
     * it.
     */
    private LatLng latLng;
    /**
     * Parsed from the response's data field; a null getPoint() means the point has no coordinates.
     */
    private DayCheckPoint checkPoint;

    /**
     * Both extras are required, because onCreate shows a toast and finishes if either is null or
     * empty.
     */
    public static void startActivity(Context context, String dayOrderId, String pointId) {
        Intent intent = new Intent(context, CheckPointOverInspectionActivity.class);
        intent.putExtra("orderId", dayOrderId);
        intent.putExtra("pointId", pointId);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_check_point_over_inspection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("巡检");
        orderId = getIntent().getStringExtra("orderId");
        pointId = getIntent().getStringExtra("pointId");
        // Returning early here skips map setup, so no location request starts for bad input.
        if (StringUtils.isEmptyWithNull(orderId) || StringUtils.isEmptyWithNull(pointId)) {
            VorToast.showShort(mContext, "数据异常!");
            finish();
        } else {
            initView();
            initViewLayout();
        }
    }

    private void initView() {
        map_view = (MapView) findViewById(R.id.map_view);
        view_empty = findViewById(R.id.view_empty);
    }

    private void initViewLayout() {
        view_empty.setVisibility(View.VISIBLE);
        /**
         * 地图管理
         */
        mapManager = new MapViewManager(mContext, map_view);
        // Shows the default centre until the first fix recentres the map in onSuccess.
        mapManager.moveToCenterView(MapConstants.DefaultCenter);
        /**
         * 定位管理
         */
        locationManager = new BaiduLocationManager(mContext, 1);
        locationManager.setListener(new OnLocationBackListenerImpl() {

            @Override
            public void onSuccess(double lat, double lng, String address, BDLocation bdLocation) {
                hideRequestView();
                CheckPointOverInspectionActivity.this.latLng = new LatLng(lat, lng);
                mapManager.moveToCenterView(latLng);
                mapManager.setLocationEnabled(true);
                // The 3000 here matches the 3000-metre cut-off in checkPointOverInspection.
                mapManager.setLocationPointData(3000, 0, latLng);
                // The detail request is chained here so that latLng is already set when the
                // distance is computed.
                reqGetPointTaskDetail();
            }

            @Override
            public void onFailed(int mLocType, String errorInfo) {
                super.onFailed(mLocType, errorInfo);
                hideRequestView();
                // The retry calls location() again, which shows the progress view and restarts the
                // manager.
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        location();
                    }
                }, getResources().getString(R.string.location_error));
            }
        });
        setActivityRunPeriodListenerListener(locationManager);
        setActivityRunPeriodListenerListener(mapManager);
        location();
    }

    /**
     * 获取巡检点信息
     */
    private void reqGetPointTaskDetail() {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("id", pointId);
        HttpSecondUtil.post(BaseConfig.SELECT_DAY_ORDER_DETAIL_BY_ID_URL, params, new MyRequestCallBack(true, false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Stored before checkPointOverInspection runs, because that method reads the field
                // rather than taking a parameter.
                checkPoint = new Gson().fromJson(jsonObject.optString("data"), DayCheckPoint.class);
                hideRequestView();
                checkPointOverInspection();
            }

            @Override
            public void onFailed(int code, String url, String msg, String exception) {
                super.onFailed(code, url, msg, exception);
                hideRequestView();
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        // The retry resends only the request and reuses the latLng already
                        // obtained.
                        reqGetPointTaskDetail();
                    }
                }, "获取详情失败，点击重新获取！");
            }

        });
    }

    private void location() {
        showRequestView("定位中...");
        locationManager.start();
    }

    /**
     * 点位异常检查
     */
    private void checkPointOverInspection() {
        // With no coordinates the distance cannot be measured, so dismissing this dialog closes
        // the screen.
        if (checkPoint.getPoint() == null) {
            CnDialogFactory.createSimpleConfirmDialog(mContext, "此对象无定位信息", new OnDialogClickListener() {
                @Override
                public void onDismissListener(EditText editText) {
                    super.onDismissListener(editText);
                    finish();
                }
            });
        } else {
            // The distance is in metres. For example, 3500 opens the exception dialog, while 2000
            // or exactly 3000 goes straight to the process page.
            double distance = DistanceUtil.getDistance(latLng, checkPoint.getPoint());
            if (distance > 3000) {
                // Confirm hands the same orderId to the nearby-points screen and cancel only
                // closes; both paths finish this activity.
                AlertDialog alertDialog = CnDialogFactory.createCommonDialog(mContext,"异常", "巡检附近点位", "好的！", "该点位不再您此时覆盖范围内，请前往该点位巡检", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String text) {
                        NearCheckPointActivity.startActivity(mContext, orderId);
                        finish();
                    }

                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                        finish();
                    }
                });
                // Back and outside taps are blocked, so the user must press a button and the
                // screen always closes through one of the two handlers.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
            } else {
                // Within range, orderId and pointId pass through unchanged, and finishing keeps
                // this routing screen off the back stack.
                DayOrderCheckPointProcessActivity.startActivity(mContext, orderId, pointId);
                finish();
            }
        }
    }
}
