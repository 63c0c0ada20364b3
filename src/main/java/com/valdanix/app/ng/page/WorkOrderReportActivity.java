/*
 * Lets a signed-in user file a work-order report from the field. The screen shows the reporter's
 * avatar and name. It gets a location fix, asks the server for check points around that fix, and
 * pre-fills the first one returned. The user then picks a device, an error type and a time-limit
 * type. The chosen point, device and selections are held in fields that checkData checks and
 * upload copies into the report. Photos, if any, are uploaded first and the ids they return are
 * passed to upload. A point or device picked on another screen arrives here through the EventBus
 * handlers.
 */
package com.valdanix.app.ng.page;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.CheckPoint;
import com.valdanix.app.ng.page.entity.OrderErrorType;
import com.valdanix.app.ng.page.entity.OrderTimeStatus;
import com.valdanix.app.ng.page.entity.PointDevice;
import com.valdanix.app.ng.page.entity.report.WorkOrderReport;
import com.valdanix.app.ng.page.entity.status.FromTypeEnum;
import com.valdanix.app.ng.page.select.SelectCheckPointActivity;
import com.valdanix.app.ng.page.select.SelectDeviceActivity;
import com.valdanix.baidu.MapConstants;
import com.valdanix.baidu.MapViewManager;
import com.valdanix.baidu.listeners.OnLocationBackListenerImpl;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.views.ScrollViewFrameLayout;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.dialog.entity.SelectValue;
import com.valdanix.widget.dialog.listener.CnEditInputListener;
import com.valdanix.widget.dialog.selectdialog.SelectDialog;
import com.valdanix.widget.photo.PhotoLayoutView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;

public class WorkOrderReportActivity extends BaseActivity{

    private ScrollViewFrameLayout ll_map_layout;
    private MapView map_view;
    private MapViewManager mapViewManager;
    private BaiduLocationManager locationManager;
    private ImageOptions optionsBuilder;
    private ImageView iv_head_img;
    private TextView tv_report_name,tv_user_type,tv_location_address,tv_location_point,
            tv_device,tv_error,tv_input_num,tv_time;
    private PhotoLayoutView photo_view;
    private EditText et_input_des;
    /**
     * Created lazily on the first upload and reused after that, so a field set on an earlier
     * attempt keeps its value on a later one whenever its guard in upload is null.
     */
    private WorkOrderReport reportInfo;
    /**
     * Stays null until the first location fix reaches reqFindNearPoint; checkData uses that null
     * to block submission.
     */
    private LatLng locationPoint;
    /**
     * Set either by the nearby-point search or by a CheckPoint event; the device picker needs its
     * id.
     */
    private CheckPoint checkPoint;
    /**
     * Each id is the code of an OrderErrorType or OrderTimeStatus row, and name is the label
     * shown.
     */
    private SelectValue errorSelectValue,timeSelectValue;
    /**
     * Set only by the PointDevice event, and cleared when the check point changes to a different
     * one.
     */
    private PointDevice pointDevice;

    @Override
    public int getContentViewById() {
        return R.layout.activity_work_order_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("上报工单");

        // initView must run first, because initViewLayout uses the views and image options it sets
        // up.
        initView();
        initViewLayout();
    }

    private void initView(){
        // Draws the avatar circular and center-cropped, with separate drawables for loading and
        // for failure.
        optionsBuilder = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_icon_none)
                .setFailureDrawableId(R.mipmap.ic_load_faild)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .setIgnoreGif(false)
                .setCircular(true)
                .build();
        ll_map_layout = (ScrollViewFrameLayout) findViewById(R.id.ll_map_layout);
        map_view = (MapView)findViewById(R.id.map_view);
        iv_head_img = (ImageView) findViewById(R.id.iv_head_img) ;
        tv_report_name = (TextView) findViewById(R.id.tv_report_name);
        tv_user_type = (TextView) findViewById(R.id.tv_user_type);
        tv_location_address = (TextView) findViewById(R.id.tv_location_address);
        tv_location_point = (TextView) findViewById(R.id.tv_location_point);
        photo_view = (PhotoLayoutView) findViewById(R.id.photo_view);
        tv_device = (TextView) findViewById(R.id.tv_device);
        tv_error = (TextView) findViewById(R.id.tv_error);
        et_input_des = (EditText) findViewById(R.id.et_input_des);
        tv_input_num = (TextView) findViewById(R.id.tv_input_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // Both id arrays send their clicks to onSimpleClick.
        setSimpleClick(new int[]{R.id.ll_device_layout,R.id.ll_error_layout,R.id.ll_time_layout,R.id.tv_confirm});
        setSimpleClick(new int[]{R.id.tv_location_address,R.id.tv_location_point});
    }

    private void initViewLayout(){
        // The avatar is loaded from the web URL of the stored photo id, and the default head image
        // is used when no id is stored.
        if(StringUtils.isNotEmptyWithNull(SharePreferUtil.getPhotoId(mContext))) {
            BitmapUtils.display(iv_head_img, BaseConfig.getWebImageUrl(SharePreferUtil.getPhotoId(mContext)), optionsBuilder);
        }else {
            iv_head_img.setImageResource(R.mipmap.ic_head_default);
        }
        tv_report_name.setText(SharePreferUtil.getUserName(mContext));
        tv_user_type.setText(FromTypeEnum.INNER.getValue());

        ll_map_layout.setScrollView((ScrollView)findViewById(R.id.scroll_view));
        mapViewManager = new MapViewManager(mContext,map_view);
        // Clears the map widgets and centers the map on the default point so it shows something
        // before any fix arrives.
        mapViewManager.removeAllMapWidget();

        mapViewManager.moveToCenterView(MapConstants.DefaultCenter);
        locationManager = new BaiduLocationManager(mContext, 0);
        // Each successful fix recenters the map, puts the location marker there and starts a new
        // nearby search. If fixes keep coming, each one can replace the point already shown.
        locationManager.setListener(new OnLocationBackListenerImpl() {
            @Override
            public void onSuccess(double latitude, double longitude, String address, BDLocation location) {
                mapViewManager.moveToCenterView(latitude, longitude);
                mapViewManager.setLocationEnabled(true);
                mapViewManager.setLocationPointData(latitude, longitude);
                reqFindNearPoint(new LatLng(latitude, longitude));
            }
        });
        locationManager.start();

        et_input_des.addTextChangedListener(new CnEditInputListener(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The length is joined to the text before String.valueOf runs, so 37 characters
                // show as "37/200".
                tv_input_num.setText(String.valueOf(et_input_des.length() + "/200"));
            }
        });
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        switch (id){
            case R.id.ll_device_layout:
                // Devices are listed per check point, so a point has to be known before the device
                // picker opens.
                if(checkPoint != null){
                    SelectDeviceActivity.startActivity(mContext, checkPoint.getId(),true, "");
                }else {
                    VorToast.showShort(mContext,"请先选择附近点位信息！");
                }
                break;
            case R.id.ll_error_layout:
                showErrorTypeSelect();
                break;
            case R.id.ll_time_layout:
                showTimeTypeSelect();
                break;
            case R.id.tv_location_address:
            case R.id.tv_location_point:
                // Passes locationPoint as it stands, which is still null if no fix has arrived
                // yet.
                SelectCheckPointActivity.startActivity(mContext,locationPoint);
                break;
            case R.id.tv_confirm:
                // The time type is checked here, before checkData, by comparing the label with its
                // placeholder text. A label that initTimeLayout has set to an empty string does
                // not match the placeholder, so it passes this check.
                if(tv_time.getText().toString().equals("请选择时限类型")){
                    showToast("未选择办件时长，请自主选择");
                    return;
                }
                hideKeyboard(et_input_des);
                // The confirm dialog opens only when every check passes, and reqUploadData runs
                // only after the user confirms.
                if(checkData()) {
                    CnDialogFactory.createSimpleDialog(mContext, "确认上传工单?",
                            new OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(String input) {
                            super.onConfirmClick(input);
                            reqUploadData();
                        }
                    });
                }
                break;
        }
    }
    //数据验证
    private boolean checkData(){
        // Checks the fields in a fixed order and toasts only the first one that is missing. It
        // returns true only when location, point, device and error type are all set.
        boolean flag = false;
        if(locationPoint == null){
            VorToast.showShort(mContext,"还未定位成功，请稍等!");
        }else if(checkPoint == null){
            VorToast.showShort(mContext,"未查询到相应点位，请自主选择!");
        }else if(pointDevice == null){
            VorToast.showShort(mContext,"未选择相应设备，请自主选择!");
        }else if(errorSelectValue == null){
            VorToast.showShort(mContext,"未选择异常类型，请自主选择!");
        }else {
            flag = true;
        }
        return flag;
    }
    //点位数据
    private void initCheckPointLayout(){
        // With no point, both labels show the same not-found text.
        if(checkPoint == null){
            tv_location_address.setText("未查到对应点位信息");
            tv_location_point.setText("未查到对应点位信息");
        }else {
            tv_location_address.setText(checkPoint.getHousingEstateName());
            tv_location_point.setText(checkPoint.getName());
        }
    }
    //设备数据
    private void initDeviceLayout(){
        if(pointDevice != null){
            tv_device.setText(pointDevice.getName());
        }else {
            tv_device.setText("");
        }
    }
    //异常类型
    private void showErrorTypeSelect() {
        List<SelectValue> list = new ArrayList<>();
        // Options are read from the local database table. A DbException is printed and leaves the
        // list as it stood, and an empty list makes the code toast instead of opening the dialog.
        try {
            List<OrderErrorType> items = MyApplication.mDbManager
                    .findAll(OrderErrorType.class);
            if(items != null && items.size()>0){
                for (OrderErrorType orderErrorType : items) {
                    list.add(new SelectValue(orderErrorType.getCode(),orderErrorType.getName()));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(list.size() == 0){
            VorToast.showShort(mContext,"对不起，没有异常类型，请在后台配置!");
        }else {
            // Pre-selects the current choice's id, or an empty string when nothing has been chosen
            // yet.
            SelectDialog.showSingleSelect(mContext, list,
                    errorSelectValue == null ? "" : errorSelectValue.id,
                    new SelectDialog.GetSelectValue() {
                        @Override
                        public void getValues(SelectValue mSelectValue, int position) {
                            super.getValues(mSelectValue, position);
                            errorSelectValue = mSelectValue;
                            initErrorLayout();
                        }
                    });
        }
    }
    private void initErrorLayout(){
        if(errorSelectValue != null){
            tv_error.setText(errorSelectValue.name);
        }else {
            tv_error.setText("");
        }
    }
    //办件时长类型
    private void showTimeTypeSelect() {
        List<SelectValue> list = new ArrayList<>();
        // Works the same way as the error-type list, but reads OrderTimeStatus rows and stores the
        // result in timeSelectValue.
        try {
            List<OrderTimeStatus> items = MyApplication.mDbManager
                    .findAll(OrderTimeStatus.class);
            if(items != null && items.size()>0){
                for (OrderTimeStatus timeStatus : items) {
                    list.add(new SelectValue(timeStatus.getCode(),timeStatus.getName()));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(list.size() == 0){
            VorToast.showShort(mContext,"对不起，没有紧急状态类型，请在后台配置!");
        }else {
            SelectDialog.showSingleSelect(mContext, list,
                    timeSelectValue == null ? "" : timeSelectValue.id,
                    new SelectDialog.GetSelectValue() {
                        @Override
                        public void getValues(SelectValue mSelectValue, int position) {
                            super.getValues(mSelectValue, position);
                            timeSelectValue = mSelectValue;
                            initTimeLayout();
                        }
                    });
        }
    }
    private void initTimeLayout(){
        if(timeSelectValue != null){
            tv_time.setText(timeSelectValue.name);
        }else {
            tv_time.setText("");
        }
    }
    @Override
    public boolean isUserEventBus() {
        // The two @Subscribe handlers below are the only places that take a point or a device from
        // other screens.
        return true;
    }

    @Subscribe
    public void onReceiveEvent(PointDevice event){
        // Replaces any earlier device and refreshes its label. A null event clears the label.
        this.pointDevice = event;
        initDeviceLayout();
    }

    @Subscribe
    public void onReceiveEvent(CheckPoint event){
        // A point picked on the selection screen replaces the current one. Any device is cleared
        // without comparing ids, because it was chosen for the earlier point.
        this.checkPoint = event;
        initCheckPointLayout();
        if(pointDevice != null){
            pointDevice = null;
            initDeviceLayout();
        }
    }


    /**请求附近点位信息*/
    private void reqFindNearPoint(LatLng latLng){
        // Stored before the request, so a failed search still leaves a fix that checkData accepts.
        this.locationPoint = latLng;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", SharePreferUtil.getToken(mContext));
        params.put("longitudeDone", latLng.longitude);
        params.put("latitudeDone", latLng.latitude);
        // Asks for the first page of up to 20 points within a distance of 3, together with the
        // coordinates of the fix.
        params.put("distance",3);
        params.put("page",1);
        params.put("rows", 20);
        HttpSecondUtil.post(BaseConfig.SELECT_POINT_BY_POSITION_URL, params,
                new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        super.onSuccess(object);
                        // When data is missing or has no positions key the current point and its
                        // labels stay as they were.
                        JSONObject data = object.optJSONObject("data");
                        if(data != null && data.has("positions")){
                            Gson gson = new Gson();
                            // positions is read as a JSON string and parsed into a list. Its first
                            // entry becomes the current point, and an empty list sets the point to
                            // null.
                            List<CheckPoint> items = gson.fromJson(data.optString("positions"),
                                    new TypeToken<List<CheckPoint>>() {}.getType());
                            CheckPoint oldPoint = checkPoint;
                            if(items != null && items.size() > 0){
                                checkPoint = items.get(0);
                            }else {
                                checkPoint = null;
                            }
                            initCheckPointLayout();
                            // The device is kept only when both the old and the new point exist
                            // and their ids match as strings. For example, old id 12 and new id 12
                            // keep the device, while new id 15, or no point at all, clears it.
                            if(pointDevice != null && (checkPoint == null || oldPoint == null
                                    || !String.valueOf(checkPoint.getId()).equals(String.valueOf(oldPoint.getId())))){
                                pointDevice = null;
                                initDeviceLayout();
                            }
                        }
                    }
                    @Override
                    public void onFailed(int code, String msg, String jsonStr, String exLog) {
                        super.onFailed(code, msg, jsonStr, exLog);
                        // Redraws the labels from the unchanged checkPoint, so the not-found text
                        // appears if no point had been set before.
                        initCheckPointLayout();
                    }
                });
    }

    /**请求上传数据*/
    private void reqUploadData(){
        // With no photos the report is sent at once with empty image ids. Otherwise the photos are
        // posted first, and the report goes out only from their success callback, carrying the
        // returned ids.
        int size = photo_view.getPhotoSize();
        if(size == 0){
            upload("");
        }else {
            postPhoto(photo_view, new PhotoCallBck() {
                @Override
                public void sucess(String ids) {
                    upload(ids);
                }
                @Override
                public void failed() {
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        // Stops location updates when the screen closes, so no later fix calls back into it.
        super.onDestroy();
        hideKeyboard(et_input_des);
        if(locationManager != null){
            locationManager.onDestroy();
        }
    }


    void upload(String ids){
        // Copies the current selections into the report. Fields whose source is null keep whatever
        // reportInfo already held.
        if(reportInfo == null){
            reportInfo = new WorkOrderReport(FromTypeEnum.INNER);
        }
        // locationPoint is non-null here, because upload is reached only through the confirm
        // dialog after checkData has passed.
        reportInfo.setLatitudeDone(locationPoint.latitude);
        reportInfo.setLongitudeDone(locationPoint.longitude);
        if(checkPoint != null) {
            reportInfo.setPositionId(checkPoint.getId());
        }
        reportInfo.setReportImageIds(ids);
        if(pointDevice != null) {
            reportInfo.setDeviceId(pointDevice.getId());
        }
        if(errorSelectValue != null) {
            // The error-type id must be numeric text. "5" becomes 5, and any other text throws
            // NumberFormatException.
            reportInfo.setBreakdownType(Integer.valueOf(errorSelectValue.id));
        }
        reportInfo.setReportInfo(et_input_des.getText().toString().trim());
        if(timeSelectValue != null) {
            // The time-limit id is sent as the severity string, without conversion.
            reportInfo.setSeverity(timeSelectValue.id);
        }
        HttpSecondUtil.postBean(BaseConfig.UPLOAD_WORK_ORDER_URL ,
                reportInfo ,
                new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        super.onSuccess(object);
                        // The screen closes only on success; on failure the activity stays open
                        // with the user's input still in place.
                        showToast("上报成功");
                        finish();
                    }
                });
    }
}
