/*
 * Lets a user view and complete one work order whose id arrives in the launch intent. onCreate
 * checks the id, binds the views, covers the screen with an overlay and requests the order detail.
 * The detail response fills the header, assignee and problem photos and removes the overlay, then
 * triggers a second request for the order's process history, which fills a list. Finishing needs a
 * description and at least one result photo, then a confirmation dialog, a photo upload through
 * postPhoto, and a finish request. When that request succeeds, a WorkOrderFinishedEvent is posted
 * and the screen closes. Tapping the point opens a map at the order's coordinates, and the
 * reassign button opens a separate screen.
 */
package com.valdanix.app.ng.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.WorkOrderProcessFlowAdapter;
import com.valdanix.app.ng.page.entity.WorkOrderInfo;
import com.valdanix.app.ng.page.entity.WorkOrderProcessFlow;
import com.valdanix.app.ng.page.entity.event.WorkOrderFinishedEvent;
import com.valdanix.baidu.activity.MapPointSelectActivity;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.log.VorLog;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.views.LimitHeightListView;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.dialog.listener.CnEditInputListener;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.photo.entity.PhotoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PackageOrderProcessActivity extends BaseActivity {

    /*【头部】*/
    private TextView tv_channel_name;
    private TextView tv_point;
    private TextView tv_device_name;
    private TextView tv_error_info;
    private TextView tv_report_info;
    private PhotoLayoutView photo_problem_view;

    /*【当前流程】*/
    private TextView tv_current_process_name;
    /*【底部】*/
    private TextView tv_input_num;
    private EditText et_input_des;
    private PhotoLayoutView photo_view;

    /*【底部更多操作】*/
    private LimitHeightListView lv_process_flow;

    // 详情加载完成前显示的遮罩层
    private View ll_cover_layout;

    private WorkOrderProcessFlowAdapter processFlowAdapter;

    private WorkOrderInfo workOrderInfo;
    private String orderId;

    @Override
    public int getContentViewById() {
        return R.layout.activity_package_order_process;
    }

    /**
     * Starts the screen only for a non-empty id; otherwise it shows a toast and logs the error
     * instead. onCreate repeats the check because an intent can also be built without this helper.
     */
    public static void startActivity(Context context, String orderId) {
        if (StringUtils.isNotEmptyWithNull(orderId)) {
            Intent intent = new Intent(context, PackageOrderProcessActivity.class);
            intent.putExtra("IntentModel", orderId);
            context.startActivity(intent);
        } else {
            VorToast.showShort(context, "请传入有效工单Id");
            VorLog.e("请传入有效工单Id");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("工单处理");
        orderId = getIntent().getStringExtra("IntentModel");
        if (StringUtils.isEmptyWithNull(orderId)) {
            showToast("请传入工单Id");
            finish();
        } else {
            initView();
            initViewLayout();
            reqGetWorkOrderDetail();  // 远程请求
        }
    }

    private void initView() {
        /*【头部】*/
        tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
        tv_point = (TextView) findViewById(R.id.tv_point);
        // setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
        // be turned on again afterwards.
        tv_point.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
        tv_point.getPaint().setAntiAlias(true);              // 抗锯齿
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_error_info = (TextView) findViewById(R.id.tv_error_info);
        tv_report_info = (TextView) findViewById(R.id.tv_report_info);
        photo_problem_view = (PhotoLayoutView) findViewById(R.id.photo_problem_view);

        /*【当前流程】*/
        tv_current_process_name = (TextView) findViewById(R.id.tv_current_process_name);

        /*【底部】*/
        tv_input_num = (TextView) findViewById(R.id.tv_input_num);
        et_input_des = (EditText) findViewById(R.id.et_input_des);
        photo_view = (PhotoLayoutView) findViewById(R.id.photo_view);

        /*【底部更多操作】*/
        lv_process_flow = (LimitHeightListView) findViewById(R.id.lv_process_flow);

        /*【底部按钮】*/
        ll_cover_layout = findViewById(R.id.ll_cover_layout);

        // All three ids are routed to onSimpleClick.
        setSimpleClick(new int[]{R.id.tv_point, R.id.tv_change_order, R.id.tv_finish_order});
    }

    private void initViewLayout() {
        // The cover stays visible until initOrderDetail receives a non-null order. If it never
        // does, the cover remains and a toast is shown.
        ll_cover_layout.setVisibility(View.VISIBLE);
        /*【底部更多操作】*/
        processFlowAdapter = new WorkOrderProcessFlowAdapter(mContext);
        lv_process_flow.setAdapter(processFlowAdapter);

        et_input_des.addTextChangedListener(new CnEditInputListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Shows the current length against 200; for example, 15 characters display
                // "15/200". The concatenation already yields a String, so valueOf leaves it
                // unchanged.
                tv_input_num.setText(String.valueOf(et_input_des.getText().length() + "/200"));
            }
        });
    }

    /**
     * 显示工单详情
     */
    private void initOrderDetail() {
        // workOrderInfo is null when parsing yields nothing, for example when the response has no
        // data field and optString returns an empty string.
        if (workOrderInfo != null) {
            ll_cover_layout.setVisibility(View.GONE);
            /*【头部】*/
            tv_channel_name.setText(workOrderInfo.getFromTypeStr());
            tv_point.setText(workOrderInfo.getPositionName());
            tv_device_name.setText(workOrderInfo.getDeviceName());
            tv_error_info.setText(workOrderInfo.getBreakdownTypeStr());
            tv_report_info.setText(workOrderInfo.getReportInfo());
            /*【当前流程】*/
            tv_current_process_name.setText(workOrderInfo.getAssigneeName());

            /********* 故障图片 *********/
            List<PhotoModel> beforePhotoList = new ArrayList<>();
            // Each stored photo id becomes a PhotoModel with the flag false and a web image URL
            // built by BaseConfig. getPhotoIdList must not return null here.
            for (String photoId : workOrderInfo.getPhotoIdList()) {
                beforePhotoList.add(new PhotoModel(photoId, false, BaseConfig.getWebImageUrl(photoId)));
            }
            photo_problem_view.addPhotoViewList(beforePhotoList);
        } else {
            VorToast.showShort(mContext, "数据异常");
        }
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        switch (id) {
            case R.id.tv_point: // 点位，点击跳转到地图
                // The map opens only when the order is loaded and its latitude is non-zero, so a
                // latitude of 0 counts as no location; the longitude is not checked. noSelect is
                // passed as true.
                if (workOrderInfo != null && workOrderInfo.positionLatitudeDone != 0) {
                    startActivity(new Intent(mContext, MapPointSelectActivity.class)
                            .putExtra("latitude", workOrderInfo.positionLatitudeDone)
                            .putExtra("longitude", workOrderInfo.positionLongitudeDone)
                            .putExtra("noSelect", true));
                }
                break;
            case R.id.tv_change_order: // 改派
                WorkOrderChangeActivity.startActivity(mContext, orderId);
                break;
            case R.id.tv_finish_order: // 完成
                // The dialog appears only after checkData passes, and the finish request is sent
                // only after the user confirms.
                if (checkData()) {
                    CnDialogFactory.createSimpleDialog(mContext, "确定完成工单", new OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(String content) {
                            super.onConfirmClick(content);
                            reqFinishWorkOrder();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否符合要求
     */
    private boolean checkData() {
        // Reports only the first rule that fails: the description is checked before the photo
        // count. The method returns true only when both rules pass.
        if (StringUtils.isEmptyWithNull(et_input_des.getText().toString())) {
            VorToast.showShort(mContext, "请输入处理结果！");
        } else if (photo_view.getPhotoSize() == 0) {
            VorToast.showShort(mContext, "结果图片不能为空！");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 远程请求，处理完成
     */
    private void reqFinishWorkOrder() {
        /********* 后置图片 *********/
        postPhoto(photo_view, new PhotoCallBck() {
            @Override
            public void sucess(String photoJson) {
                // Runs only after the result photos have been uploaded; photoJson from the upload
                // is sent as processImageIds together with the order id and the description text.
                // The failed callback is empty, so the user stays on the screen and can tap finish
                // again.
                Map<String, Object> params = HttpSecondUtil.getDefaultParams();
                params.put("id", orderId);
                params.put("processInfo", et_input_des.getText().toString());
                params.put("processImageIds", photoJson);
                HttpSecondUtil.post(BaseConfig.FINISH_ORDER_URL, params, new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        super.onSuccess(json);
                        // Other subscribers learn the order is done. This activity's own
                        // subscriber also receives the event but closes only for a non-zero index,
                        // so the explicit finish below is what closes the screen here.
                        EventBus.getDefault().post(new WorkOrderFinishedEvent(orderId));
                        PackageOrderProcessActivity.this.finish();
                    }
                });
            }

            @Override
            public void failed() {
            }
        });
    }

    /*=====================================  事件监听  ========================================*/
    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Subscribe
    public void onReceiveEvent(WorkOrderFinishedEvent event) {
        if (event == null) {
            return;
        }
        // A null event or an event with index 0 is ignored; any other index closes this screen.
        if (event.getIndex() != 0) {
            finish();
        }
    }
    /*=========================================================================*/

    /*=====================================  网络请求  ========================================*/

    /**
     * 获取工单详情
     */
    private void reqGetWorkOrderDetail() {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("id", orderId);
        HttpSecondUtil.post(BaseConfig.GET_ORDER_DETAIL_URL, params, new MyRequestCallBack(true, false) {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                Gson gson = new Gson();
                String data = json.optString("data");
                // initOrderDetail handles a null result. The history request needs
                // workOrderInfo.getId(), so it is made only when parsing produced an order.
                workOrderInfo = gson.fromJson(data, WorkOrderInfo.class);
                initOrderDetail();
                if (workOrderInfo != null) {
                    reqLoadProcessFlowList();
                }
            }

            @Override
            public void onFailed(int code, String url, String msg, String errorStr) {
                super.onFailed(code, url, msg, errorStr);
                // On failure the loading view is hidden and an error view offers a retry that
                // repeats the whole detail request; the cover stays in place meanwhile.
                hideRequestView();
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        reqGetWorkOrderDetail();
                    }
                });
            }
        });
    }

    /**
     * 加载工单流程历史
     */
    private void reqLoadProcessFlowList() {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        // The history is keyed by the id returned in the loaded detail, not by the intent's
        // orderId.
        params.put("worksheetId", workOrderInfo.getId());
        HttpSecondUtil.post(BaseConfig.GET_ORDER_PROCESS_FLOW_LIST_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                String data = json.optString("data");
                // The data field is parsed as an array of flow entries and handed to the adapter.
                List<WorkOrderProcessFlow> processFlowList = new Gson().fromJson(data, new TypeToken<List<WorkOrderProcessFlow>>() {
                }.getType());
                processFlowAdapter.addAllData(processFlowList, false);
            }

            @Override
            public void onFailed(int code, String msg, String errorStr) {
                super.onFailed(code, msg, errorStr);
                // Unlike the detail failure, this path does not call hideRequestView before
                // showing the retry view.
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        reqLoadProcessFlowList();
                    }
                });
            }
        });
    }
}
