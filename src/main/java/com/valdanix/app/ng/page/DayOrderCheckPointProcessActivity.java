/*
 * Records a patrol check of one point in a day order and reports it as normal or abnormal. The
 * order and point ids come from the launch Intent, and a failed check closes the screen at once.
 * Otherwise it fetches the point detail and then the devices bound to that point's position. For
 * an abnormal result the user gathers photos, devices (sent back over EventBus), an error type, a
 * description and a time limit, and checkData must pass before submission. reqUploadData posts a
 * WorkOrderReport, uploading photos first when abnormal, then broadcasts DayOrderInfo and
 * WorkOrderFinishedEvent and finishes; checkPoint must be loaded before device selection or
 * submission.
 */
package com.valdanix.app.ng.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.PointDeviceLimitAdapter;
import com.valdanix.app.ng.page.entity.DayCheckPoint;
import com.valdanix.app.ng.page.entity.DayOrderInfo;
import com.valdanix.app.ng.page.entity.OrderErrorType;
import com.valdanix.app.ng.page.entity.OrderTimeStatus;
import com.valdanix.app.ng.page.entity.PointDevice;
import com.valdanix.app.ng.page.entity.event.WorkOrderFinishedEvent;
import com.valdanix.app.ng.page.entity.report.WorkOrderReport;
import com.valdanix.app.ng.page.entity.status.FromTypeEnum;
import com.valdanix.app.ng.page.entity.status.PeriodTaskCheckResultEnum;
import com.valdanix.app.ng.page.select.SelectDeviceActivity;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.views.LimitHeightListView;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.dialog.entity.SelectValue;
import com.valdanix.widget.dialog.listener.CnEditInputListener;
import com.valdanix.widget.dialog.selectdialog.SelectDialog;
import com.valdanix.widget.photo.PhotoLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/*******************************************************
 * 工单日工单点位巡检上报
 *
 *************************************************/
public class DayOrderCheckPointProcessActivity extends BaseActivity{
    private TextView tv_point_name , tv_device , tv_error ,  tv_input_num , tv_time;
    private LimitHeightListView lv_device_list;
    private RadioGroup group_result;
    private PhotoLayoutView photo_view;
    private EditText et_input_des;
    private LinearLayout ll_device_layout , ll_error_layout , ll_time_layout;

    /**
     * Created in reqUploadData. A normal result always gets a fresh instance. An abnormal result
     * reuses an existing one, so fields set by an earlier attempt stay until they are overwritten.
     */
    private WorkOrderReport reportInfo;
    /**
     * Stays null until reqGetPointTaskDetail succeeds. The device picker and the finish button
     * refuse to proceed while it is null.
     */
    private DayCheckPoint checkPoint;
    /**
     * Chosen from single-select dialogs and null until picked. The error id is later parsed with
     * Integer.valueOf, so it must be numeric text, and the time id is sent as the severity.
     */
    private SelectValue errorSelectValue , timeSelectValue;
    /**
     * The user's device selection, replaced wholesale by each EventBus event rather than merged.
     * Only the first element's id goes into the report.
     */
    private List<PointDevice> pointDeviceList;

    /**
     * Lists the devices bound to the position as loaded from the server, which is separate from
     * the user's selection in pointDeviceList.
     */
    private PointDeviceLimitAdapter deviceLimitAdapter;

    /**
     * Used only to tag the events posted after a successful submission, while pointId is the id
     * sent in the detail request.
     */
    private String orderId;
    private String pointId;

    /**
     * Both extras are required, because onCreate toasts and finishes immediately if either one is
     * null or empty.
     */
    public static void startActivity(Context context,String orderId, String pointId) {
        Intent intent = new Intent(context,DayOrderCheckPointProcessActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("pointId", pointId);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_day_order_check_point_process;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActionBar.setTitle("点位巡检");
        orderId = getIntent().getStringExtra("orderId");
        pointId = getIntent().getStringExtra("pointId");
        if(StringUtils.isEmptyWithNull(orderId) || StringUtils.isEmptyWithNull(pointId)){
            VorToast.showShort(mContext, "数据异常!");
            finish();
        }else {
            initView();
            initViewLayout();
            // Starts the request chain: the detail response sets checkPoint, and only then is the
            // bound device list requested, since that request reads checkPoint's position id.
            reqGetPointTaskDetail();
        }
    }

    private void initView() {
        this.tv_point_name = (TextView)findViewById(R.id.tv_point_name);
        this.lv_device_list = (LimitHeightListView)findViewById(R.id.lv_device_list);
        this.group_result = (RadioGroup)findViewById(R.id.group_result);
        this.photo_view = (PhotoLayoutView)findViewById(R.id.photo_view);
        this.tv_device = (TextView)findViewById(R.id.tv_device);
        this.tv_error = (TextView)findViewById(R.id.tv_error);
        this.et_input_des = (EditText)findViewById(R.id.et_input_des);
        this.tv_input_num = (TextView)findViewById(R.id.tv_input_num);
        this.tv_time = (TextView)findViewById(R.id.tv_time);
        this.ll_device_layout = (LinearLayout)findViewById(R.id.ll_device_layout);
        this.ll_error_layout = (LinearLayout)findViewById(R.id.ll_error_layout);
        this.ll_time_layout = (LinearLayout)findViewById(R.id.ll_time_layout);
        // Registers these ids so that their clicks reach onSimpleClick.
        setSimpleClick(new int[]{R.id.ll_device_layout,R.id.ll_error_layout,R.id.ll_time_layout,R.id.tv_finish_check});
    }

    private void initViewLayout() {
        tv_point_name.setText("查找中...");
        deviceLimitAdapter = new PointDeviceLimitAdapter(mContext);
        lv_device_list.setAdapter(deviceLimitAdapter);
        et_input_des.addTextChangedListener(new CnEditInputListener(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Shows the current length against 200, so 37 characters display as "37/200". Only
                // the counter is updated here, and the length itself is not limited.
                tv_input_num.setText(String.valueOf(et_input_des.length()+"/200"));
            }
        });

        // The abnormal-only inputs are disabled or enabled without clearing them. Values typed
        // earlier survive a switch to normal, but the normal submission builds a fresh report that
        // ignores them.
        group_result.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.btn_common:
                        ll_device_layout.setEnabled(false);
                        ll_error_layout.setEnabled(false);
                        ll_time_layout.setEnabled(false);
                        et_input_des.setEnabled(false);
                        photo_view.setEnabled(false);
                        hideKeyboard(et_input_des);
                        break;
                    case R.id.btn_error:
                        ll_device_layout.setEnabled(true);
                        ll_error_layout.setEnabled(true);
                        ll_time_layout.setEnabled(true);
                        et_input_des.setEnabled(true);
                        photo_view.setEnabled(true);
                        break;
                }
            }
        });
        // Checking the normal button during setup fires the listener above, so the form starts
        // with the abnormal inputs disabled.
        RadioButton rbtn = (RadioButton)findViewById(R.id.btn_common);
        rbtn.setChecked(true);
    }

    /**
     * Called only after the detail response has been parsed, because it dereferences checkPoint.
     */
    public void initPointLayout(){
        tv_point_name.setText(checkPoint.getPositionName());
    }

    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        switch (id){
            case R.id.ll_device_layout:
                // The device picker needs the position id, which exists only once the point detail
                // has loaded.
                if(checkPoint == null){
                    VorToast.showShort(mContext,"请先选择附近点位信息！");
                }else {
                    // Joins the ids of the current selection with commas, so devices 4 and 9 give
                    // "4,9". With no selection the result is an empty string, which is passed to
                    // SelectDeviceActivity together with the position id.
                    StringBuilder idBuilder = new StringBuilder();
                    if(pointDeviceList != null && pointDeviceList.size() > 0){
                        for(int i=0;i<pointDeviceList.size();i++){
                            if(i!=0){
                                idBuilder.append(",");
                            }
                            idBuilder.append(pointDeviceList.get(i).getId());
                        }
                    }
                    SelectDeviceActivity.startActivity(mContext,checkPoint.getPositionId(),true,idBuilder.toString());
                }
                break;
            case R.id.ll_error_layout:
                showErrorTypeSelect();
                break;
            case R.id.ll_time_layout:
                showTimeTypeSelect();
                break;
            case R.id.tv_finish_check:
                hideKeyboard(et_input_des);
                // A normal result skips the field checks and asks only for confirmation;
                // it still needs checkPoint to be loaded first.
                if(checkPoint == null){
                    VorToast.showShort(mContext,"未查询到相应点位，请自主选择!");
                    break;
                }
                if(group_result.getCheckedRadioButtonId() == R.id.btn_common) {
                    StringBuilder sBuilder = new StringBuilder();
                    sBuilder.append("确认 ").append(checkPoint.getPositionName())
                            .append(" ").append(group_result.getCheckedRadioButtonId() == R.id.btn_common ? "正常?" : "异常?");
                    CnDialogFactory.createSimpleDialog(mContext, sBuilder.toString(),
                            new OnDialogClickListener(){
                                @Override
                                public void onConfirmClick(String result) {
                                    super.onConfirmClick(result);
                                    reqUploadData();
                                }
                            });
                }else {
                    // An abnormal result must pass every field check before the confirmation
                    // dialog appears, and the upload starts only on confirm.
                    if(checkData()) {
                        StringBuilder sBuilder = new StringBuilder();
                        sBuilder.append("确认 ").append(checkPoint.getPositionName())
                                .append(" ").append(group_result.getCheckedRadioButtonId() == R.id.btn_common ? "正常?" : "异常?");
                        CnDialogFactory.createSimpleDialog(mContext, sBuilder.toString(),
                                new OnDialogClickListener() {
                                    @Override
                                    public void onConfirmClick(String result) {
                                        super.onConfirmClick(result);
                                        reqUploadData();
                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     * Runs the checks in a fixed order: point, photos, devices, error type, trimmed description,
     * time limit. It stops at the first failure with a toast, so the user sees one problem at a
     * time, and a description of only spaces counts as empty.
     */
    private boolean checkData(){
        if(this.checkPoint == null){
            VorToast.showShort(mContext,"未查询到相应点位，请自主选择!");
            return false;
        }
        if(photo_view.getPhotoSize() == 0){
            VorToast.showShort(mContext,"办件图片不能为空!");
            return false;
        }
        if(pointDeviceList == null || pointDeviceList.size() == 0){
            VorToast.showShort(mContext,"未选择相应设备，请自主选择!");
            return false;
        }
        if(errorSelectValue == null){
            VorToast.showShort(mContext,"未选择异常类型，请自主选择!");
            return false;
        }
        if(StringUtils.isEmptyWithNull(et_input_des.getText().toString().trim())){
            VorToast.showShort(mContext,"请输入问题描述!");
            return false;
        }
        if(timeSelectValue == null){
            VorToast.showShort(mContext,"未选择办件时限，请自主选择!");
            return false;
        }
        return true;
    }

    /**
     * Builds the options from the locally stored OrderErrorType rows. A DbException is only
     * logged, which leaves the list empty and shows the "configure in backend" toast instead of a
     * dialog.
     */
    private void showErrorTypeSelect(){
        List<SelectValue> listTypes  = new ArrayList<SelectValue>();
        try {
            List<OrderErrorType> list = MyApplication.mDbManager.findAll(OrderErrorType.class);
            if (list != null && list.size() > 0) {
                for (OrderErrorType type : list) {
                    listTypes.add(new SelectValue(type.getCode(),type.getName()));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(listTypes.size()  == 0){
            VorToast.showShort(mContext,"对不起，没有异常类型，请在后台配置!");
        }else {
            // Preselects the current choice by id, or passes an empty string when nothing has been
            // chosen yet.
            SelectDialog.showSingleSelect(mContext,listTypes, errorSelectValue== null ? "" : errorSelectValue.id,
                    new SelectDialog.GetSelectValue() {
                        @Override
                        public void getValues(SelectValue mSelectValue, int position) {
                            super.getValues(mSelectValue, position);
                            // Stores the pick first, so that initErrorLayout, which reads the
                            // field, shows the new name.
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

    /**
     * Mirrors showErrorTypeSelect, but draws on OrderTimeStatus rows and feeds timeSelectValue,
     * which becomes the report's severity.
     */
    private void showTimeTypeSelect(){
        List<SelectValue> listTypes  = new ArrayList<SelectValue>();
        try {
            List<OrderTimeStatus> list = MyApplication.mDbManager.findAll(OrderTimeStatus.class);
            if (list != null && list.size() > 0) {
                for (OrderTimeStatus type : list) {
                    listTypes.add(new SelectValue(type.getCode(),type.getName()));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(listTypes.size()  == 0){
            VorToast.showShort(mContext,"对不起，没有紧急状态类型，请在后台配置!");
        }else {
            SelectDialog.showSingleSelect(mContext,listTypes, timeSelectValue== null ? "" : timeSelectValue.id,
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

    /**
     * Puts one device name per line, so devices A and B show as "A\nB". An empty or null selection
     * clears the label.
     */
    private void initDeviceLayout(){
        if(pointDeviceList != null && pointDeviceList.size() > 0){
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<pointDeviceList.size();i++){
                if(i == 0){
                    sb.append(pointDeviceList.get(i).getName());
                }else {
                    sb.append("\n").append(pointDeviceList.get(i).getName());
                }
            }
            tv_device.setText(sb.toString());
        }else {
            tv_device.setText("");
        }
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    /**
     * A list event replaces the whole selection, even when the list is empty, and the label is
     * rebuilt from it.
     */
    @Subscribe
    public void onReceiveEvent(List<PointDevice> event) {
        this.pointDeviceList = event;
        initDeviceLayout();
    }

    @Subscribe
    public void onReceiveEvent(PointDevice event) {
        this.pointDeviceList = new ArrayList<PointDevice>();
        this.pointDeviceList.add(event);
        initDeviceLayout();
    }


    /**************************************接口请求*********************************/
    //查询关联的全部设备
    private void reqLoadBindDeviceInfo() {
        // Reads checkPoint's position id, so it must only run after the detail response has been
        // parsed, as the success path and retry guarantee.
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("positionId", checkPoint.getPositionId());
        HttpSecondUtil.post(BaseConfig.GET_BIND_DEVICE_LIST_URL, params,new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);
                        // Parses the array under data.list into PointDevice objects and hands them
                        // to the adapter, which lists the bound devices.
                        List<PointDevice> deviceList = new Gson().fromJson(result.optJSONObject("data").optString("list"),new TypeToken<List<PointDevice>>(){}.getType());
                        deviceLimitAdapter.addAllData(deviceList,false);
                    }
                    @Override
                    public void onFailed(int code,String result, String ex){
                        super.onFailed(code,result,ex);
                        // The retry action re-runs only this device request, not the detail
                        // request.
                        showNetWorkErrorView(new Runnable() {
                            @Override
                            public void run() {
                                reqLoadBindDeviceInfo();
                            }
                        },"查询相关设备失败，\n点击重新查询");
                    }
                }
        );
    }

    /** 获取具体详情 */
    private void reqGetPointTaskDetail() {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("id", pointId);
        HttpSecondUtil.post(BaseConfig.SELECT_DAY_ORDER_DETAIL_BY_ID_URL, params, new MyRequestCallBack(true,false) {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // Parses the whole data object into checkPoint. The label and the device request
                // that follow both depend on it.
                checkPoint = new Gson().fromJson(result.optString("data"), DayCheckPoint.class);
                initPointLayout();
                reqLoadBindDeviceInfo();
            }

            @Override
            public void onFailed(int code,String url,String result, String ex){
                super.onFailed(code,url,result,ex);
                // Hides the request view before showing the retry view, and retrying repeats the
                // full chain from the detail request.
                hideRequestView();
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        reqGetPointTaskDetail();
                    }
                },"获取详情失败，点击重新获取！");
            }
        });
    }

    /**
     * 提交巡检任务
     */
    private void reqUploadData() {
        // A normal result always starts from a new report, so no abnormal fields from an earlier
        // attempt leak into it.
        if(reportInfo == null || group_result.getCheckedRadioButtonId() == R.id.btn_common){
            reportInfo = new WorkOrderReport(FromTypeEnum.CHECK);
        }
        reportInfo.setFromId(checkPoint.getId());
        reportInfo.setPositionId(checkPoint.getPositionId());
        if(group_result.getCheckedRadioButtonId() == R.id.btn_common){
            reportInfo.setCheckResult(PeriodTaskCheckResultEnum.ZC.getKey());
            // The normal path sends only the source id, position id and check result, with no
            // photo upload.
            HttpSecondUtil.postBean(BaseConfig.MYDIFY_WORK_ORDER_URL, reportInfo, new MyRequestCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    super.onSuccess(result);
                    showToast("巡检完成");
                    // Notifies other screens that this order changed, using orderId, before the
                    // screen closes.
                    EventBus.getDefault().post(new DayOrderInfo(orderId));
                    EventBus.getDefault().post(new WorkOrderFinishedEvent(orderId));
                    finish();
                }
            });
        }else {
            // Photos are uploaded first, and the returned ids string is stored on the report
            // before the abnormal submission.
            postPhoto(photo_view, new PhotoCallBck() {
                @Override
                public void sucess(String ids) {
                    reportInfo.setCheckResult(PeriodTaskCheckResultEnum.YC.getKey());
                    reportInfo.setLatitudeDone(checkPoint.getLatitudeDone());
                    reportInfo.setLongitudeDone(checkPoint.getLongitudeDone());
                    reportInfo.setReportImageIds(ids);
                    // Sends only the first selected device's id, even when several were chosen.
                    reportInfo.setDeviceId(pointDeviceList.get(0).getId());
                    reportInfo.setBreakdownType(Integer.valueOf(errorSelectValue.id));
                    reportInfo.setReportInfo(et_input_des.getText().toString().trim());
                    reportInfo.setSeverity(timeSelectValue.id);

                    HttpSecondUtil.postBean(BaseConfig.MYDIFY_WORK_ORDER_URL, reportInfo, new MyRequestCallBack() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            super.onSuccess(result);
                            showToast("巡检完成");
                            if(group_result.getCheckedRadioButtonId()!=R.id.btn_common){
                                // Opens WorkOrderProcessActivity with the "data" string from the
                                // response, then broadcasts and finishes as in the normal path.
                                WorkOrderProcessActivity.startActivity(mContext,result.optString("data"));
                            }
                            EventBus.getDefault().post(new DayOrderInfo(orderId));
                            EventBus.getDefault().post(new WorkOrderFinishedEvent(orderId));
                            finish();
                        }
                    });
                }

                @Override
                public void failed() {

                }
            });
        }
    }
}
