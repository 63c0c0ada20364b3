/*
 * Records one collection at a scanned point using the same layout as SflCollectActivity, but
 * without a network check, photo map point or refresh event. initView parses the scanned string
 * and starts location updates that fill latitude, longitude and collectAddress. saveData checks
 * the scan, then either posts straight away with no photos or uploads them first. postData builds
 * every parameter at submit time, and a successful save shows a toast and closes the screen.
 */
package com.valdanix.app.main.dailywork.mycollect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.ng.R;
import com.valdanix.app.services.bean.Image;
import com.valdanix.baidu.listeners.OnLocationBackListener;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.widget.photo.PhotoLayoutView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SflCollectActivityback2 extends BaseActivity {

    @ViewInject(R.id.tv_collect_name)
    private TextView tv_collect_name; // 收集人
    @ViewInject(R.id.tv_collect_dept)
    private TextView tv_collect_dept; // 收集部门

    @ViewInject(R.id.tv_collect_time)
    private TextView tv_collect_time; // 收集时间
    @ViewInject(R.id.tv_address)
    private TextView tv_address; // 位置

    @ViewInject(R.id.tv_collect_type)
    private TextView tv_collect_type; // 收集类型

    @ViewInject(R.id.et_collect_weight)
    private EditText et_collect_weight; // 重量

    @ViewInject(com.valdanix.vb.R.id.tv_name)
    private TextView tv_name; // 收集对象


    private String scanStr;
    private String pointManageId; // 二维码ID
    private String typeName;

    @ViewInject(R.id.pl_photo_view)
    PhotoLayoutView mPlPhotoView;

    /**
     * Filled by the location callback. Until a fix arrives they hold 0.0 and collectAddress is
     * null, and those are the values that get submitted.
     */
    private double latitude;
    private double longitude;
    private String collectAddress;

    @Override
    public int getContentViewById() {
        return R.layout.activity_sfl_collect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtil.inject(this);

        initView();
    }

    private void initView() {
        typeName = getIntent().getStringExtra("typeName");
        mActionBar.setTitle(typeName);

        scanStr = getIntent().getStringExtra("scanStr");
        // Only a three-part underscore-separated scan is used: "P_Bin 12_8841" shows "Bin 12" and
        // sets pointManageId to "8841". Anything else leaves pointManageId null and blocks saving.
        String[] sans = scanStr.split("_");
        if (sans.length == 3) {
            pointManageId = sans[2];

            tv_name.setText(sans[1]);
        }

        tv_collect_name.setText(SharePreferUtil.getUserName(mContext));
        tv_collect_dept.setText(SharePreferUtil.getDeptName(mContext));
        tv_collect_time.setText(DateUtils.formatTimeByDate(new Date(), DateUtils.dateFormatYMDHMS));
        tv_collect_type.setText(typeName);

        // Held in a local variable, so after initView the activity itself keeps no reference to
        // the manager.
        BaiduLocationManager locationManager = new BaiduLocationManager(mContext, 0);
        locationManager.setListener(new OnLocationBackListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(double locationLatitude, double locationLongitude, String cityName, BDLocation poiLocation) {
                // Each fix overwrites the stored values, so a submit uses the most recent one.
                latitude = locationLatitude;
                longitude = locationLongitude;
                collectAddress = cityName;

                tv_address.setText(cityName);
            }

            @Override
            public void onFailed(int locTypeFailed, String failedReason) {

            }
        });
        locationManager.start();
        setActivityRunPeriodListenerListener(locationManager);
    }

    @Event({R.id.btn_submit})
    private void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.btn_submit: {
                saveData();
            }
            break;
            default:
                break;
        }
    }

    void saveData() {
        if (TextUtils.isEmpty(pointManageId)) {
            showToast("请扫描正确二维码");
            return;
        }
        // With no photos the record is posted at once with an empty image list. Otherwise postData
        // runs only after the upload succeeds, and a failed upload does nothing, leaving the
        // screen open.
        String photoIDs = Image.dealPhotoIds2(mPlPhotoView);
        if (TextUtils.isEmpty(photoIDs)) {
            postData("");
        } else {
            postPhoto(mPlPhotoView, new PhotoCallBck() {
                @Override
                public void sucess(String ids) {
                    postData(ids);
                }

                @Override
                public void failed() {

                }
            });
        }
    }

    void postData(String ids) {

        // Longitude comes first: latitude 30.5 and longitude 114.3 give "114.3,30.5", serialized
        // by Gson together with the point shape and bd09 type.
        Map<String, Object> addressMap = new HashMap<>(3);
        addressMap.put("shapeType", "point");
        addressMap.put("coordType", "bd09");
        addressMap.put("lngLats", longitude + "," + latitude);

        // All values are read now, at submit time, and each call creates a new UUID, so two
        // submissions carry two different ids.
        Map<String, Object> params = new HashMap<>();

        params.put("collectAddress", collectAddress);
        params.put("collectDate", DateUtils.getCurrentDateByFormat("yyyy-MM-dd HH:mm:ss")); // 收集日期
        params.put("collectDeptId", SharePreferUtil.getDeptId(mContext)); // 收集部门
        params.put("collectImg", ids); // 图片
        params.put("collectLngLatJson", new Gson().toJson(addressMap)); // 收集点收集时位置(经纬度)
        // Weight is omitted when the field is empty rather than sent blank.
        if (!TextUtils.isEmpty(et_collect_weight.getText().toString())){
            params.put("collectWeight", et_collect_weight.getText().toString()); // 收集重量
        }
        params.put("id", UUIDGenerator.getUUID());
        params.put("pointManageId", pointManageId); // 收集对象id
        params.put("tenantId", BaseConstants.TENANT_ID); // 租户id

        params.put("productTypeId", SharePreferUtil.getCollectType(mContext)); // 收集类型id
        params.put("productTypeName", typeName); // 收集类型
        // Only the collector id is sent here, not the collector name.
        params.put("collectorId", SharePreferUtil.getStaffId(mContext)); // 收集员id

        HttpSecondUtil.postJsonBeanContent(RequestUrlConfig.SAVE_COLLECT_RECORD, params, new CnBaseActivity.MyRequestCallBack() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only success is handled here; no refresh event is posted before closing.
                super.onSuccess(jsonObject);
                showToast("提交成功");
                finish();
            }
        });
    }
}
