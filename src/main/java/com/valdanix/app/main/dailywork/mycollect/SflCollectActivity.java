/*
 * Records one collection at a scanned point: it shows the collector, department, time and type,
 * tracks the device location, and submits the record with uploaded photos. initView parses the
 * scanned string and starts location updates, whose callback fills latitude, longitude and
 * collectAddress. saveData then validates, runs checkData to copy all fields into bean, and
 * uploads the photos. postData sends bean's fields, so checkData must run before it. A successful
 * save posts a ReFresh event and closes the screen.
 */
package com.valdanix.app.main.dailywork.mycollect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.MapPoint;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.entity.ReFresh;
import com.valdanix.app.ng.R;
import com.valdanix.app.services.bean.Image;
import com.valdanix.baidu.listeners.OnLocationBackListener;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.NetUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.widget.photo.PhotoLayoutView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SflCollectActivity extends BaseActivity {

    private static final int SIZE = 3;

    @ViewInject(R.id.tv_collect_name)
    private TextView tvCollectName; // 收集人
    @ViewInject(R.id.tv_collect_dept)
    private TextView tvCollectDept; // 收集部门

    @ViewInject(R.id.tv_collect_time)
    private TextView tvCollectTime; // 收集时间
    @ViewInject(R.id.tv_address)
    private TextView tvAddress; // 位置

    @ViewInject(R.id.tv_collect_type)
    private TextView tvCollectType; // 收集类型

    @ViewInject(R.id.et_collect_weight)
    private EditText etCollectWeight; // 重量

    @ViewInject(com.valdanix.vb.R.id.tv_name)
    private TextView tvName; // 收集对象


    private String scanStr;
    private String pointManageId; // 二维码ID
    private String typeName;

    @ViewInject(R.id.pl_photo_view)
    PhotoLayoutView mPlPhotoView;

    /**
     * Kept as a field so onDestroy can release it.
     */
    BaiduLocationManager locationManager;

    /**
     * Written by the location callback; they stay 0.0 and collectAddress stays null until the
     * first fix arrives.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.onDestroy();
        }
    }

    private void initView() {
        typeName = getIntent().getStringExtra("typeName");
        mActionBar.setTitle(typeName);

        scanStr = getIntent().getStringExtra("scanStr");
        // The scanned text is split on underscores and used only when it has exactly three parts.
        // For "P_Bin 12_8841", tvName shows "Bin 12" and pointManageId becomes "8841". Any other
        // shape leaves pointManageId null, so saveData refuses to submit.
        String[] sans = scanStr.split("_");
        if (sans.length == 3) {
            pointManageId = sans[2];

            tvName.setText(sans[1]);
        }

        tvCollectName.setText(SharePreferUtil.getUserName(mContext));
        tvCollectDept.setText(SharePreferUtil.getDeptName(mContext));
        tvCollectTime.setText(DateUtils.formatTimeByDate(new Date(), DateUtils.dateFormatYMDHMS));
        tvCollectType.setText(typeName);

        locationManager = new BaiduLocationManager(mContext, 0);
        locationManager.setListener(new OnLocationBackListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(double locationLatitude, double locationLongitude, String cityName, BDLocation poiLocation) {
                // Each fix overwrites the stored coordinates and address, so a submit uses the
                // latest one received. The photo view also gets a MapPoint carrying that address
                // and the type name.
                latitude = locationLatitude;
                longitude = locationLongitude;
                collectAddress = cityName;

                tvAddress.setText(cityName);

                MapPoint mMapPoint = new MapPoint();
                mMapPoint.setMapAddress(collectAddress);
                mMapPoint.gcType = typeName;
                mPlPhotoView.setMapPoint(mMapPoint);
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
        // Copies the form into bean now, with an empty image list; postData later sends its ids
        // argument as collectImg instead of bean.collectImg.
        checkData("");
        String photoIDs = Image.dealPhotoIds2(mPlPhotoView);
        if (TextUtils.isEmpty(photoIDs)) {
            showToast("照片不能为空");
            return;
        }

        // 检查网络
        if (!NetUtils.isConnected(mContext)) {
            // Without network the screen closes instead of waiting for a connection.
            showToast("网络不通，请重新联网");
            finish();
            return;
        }

        if (TextUtils.isEmpty(photoIDs)) {
            postData("");
        } else {
            // Photos upload first. postData runs only from the success callback, with the ids
            // returned. A failed upload leaves the screen open with a toast so the user can retry.
            postPhoto(mPlPhotoView, new PhotoCallBck() {
                @Override
                public void sucess(String ids) {
                    postData(ids);
                }

                @Override
                public void failed() {
                    showToast("图片上传失败，请重试");
                }
            });
        }
    }

    private CollectRecordBean bean;

    void postData(String ids) {

        // Every value comes from bean as checkData captured it, except collectImg, which is the
        // uploaded ids.
        Map<String, Object> params = new HashMap<>(16);

        params.put("collectAddress", bean.collectAddress);
        params.put("collectDate", bean.collectDate); // 收集日期
        params.put("collectDeptId", bean.collectDeptId); // 收集部门
        params.put("collectImg", ids); // 图片
        params.put("collectLngLatJson", bean.collectLngLatJson); // 收集点收集时位置(经纬度)
        // The weight key is left out entirely when the field is empty, instead of being sent as an
        // empty string.
        if (!TextUtils.isEmpty(etCollectWeight.getText().toString())){
            params.put("collectWeight", bean.collectWeight); // 收集重量
        }
        params.put("id", bean.id);

        params.put("pointManageId", bean.pointManageId); // 收集对象id
        params.put("tenantId", bean.tenantId); // 租户id

        params.put("productTypeId", bean.productTypeId); // 收集类型id
        params.put("productTypeName", bean.productTypeName); // 收集类型

        params.put("collectorId", bean.collectorId); // 收集员id
        params.put("collectorName", bean.collectorName); // 收集员名字

        HttpSecondUtil.postJsonBeanContent(RequestUrlConfig.SAVE_COLLECT_RECORD, params, new CnBaseActivity.MyRequestCallBack() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // ReFresh tells EventBus subscribers that a record was saved before this screen
                // closes.
                EventBus.getDefault().post(new ReFresh());
                showToast("提交成功");
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {


                // A message containing "Delete" has the "Delete:" prefix removed and is shown as a
                // long toast, so "Delete:point removed" shows "point removed". Other errors are
                // shown after the failure text. Both paths close the screen.
                if (errorMsg.contains("Delete")) {
                    String s = errorMsg.replace("Delete:", "");
                    showLongToast(s);
                } else {
                    showToast("提交失败，" + errorMsg);
                }
                finish();
            }
        });
    }

    public void checkData(String ids) {

        Map<String, Object> addressMap = new HashMap<>(3);
        addressMap.put("shapeType", "point");
        addressMap.put("coordType", "bd09");
        // Longitude comes first: latitude 30.5 and longitude 114.3 give "114.3,30.5", tagged as a
        // bd09 point.
        addressMap.put("lngLats", longitude + "," + latitude);

        // A new bean replaces any earlier one on each call, and its id is a fresh UUID, so every
        // submit tap that reaches here builds a record with a new id.
        bean = new CollectRecordBean();
        bean.collectAddress = collectAddress;
        bean.collectDate = DateUtils.getCurrentDateByFormat("yyyy-MM-dd HH:mm:ss"); // 收集日期
        bean.collectDeptId = SharePreferUtil.getDeptId(mContext); // 收集部门
        bean.collectImg = ids; // 图片
        bean.collectLngLatJson = new Gson().toJson(addressMap); // 收集点收集时位置(经纬度)
        bean.collectWeight = etCollectWeight.getText().toString(); // 收集重量
        bean.id = UUIDGenerator.getUUID();
        bean.pointManageId = pointManageId; // 收集对象id
        bean.tenantId = BaseConstants.TENANT_ID; // 租户id

        // Reads the type id saved when the user picked a type in SelectCollectTypeActivity.
        bean.productTypeId = SharePreferUtil.getCollectType(mContext);
        bean.productTypeName = typeName; // 收集类型
        bean.collectorId = SharePreferUtil.getStaffId(mContext); // 收集员id
        bean.collectorName = SharePreferUtil.getUserName(mContext); // 收集员名字
    }
}
