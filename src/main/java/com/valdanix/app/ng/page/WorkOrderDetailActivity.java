/*
 * Shows one work order's details by id. The page is covered while the detail request runs, and the
 * overview, assignee, progress text and both photo sets are filled from the returned
 * WorkOrderInfo. If that info is non-null, the process-flow list is then requested using the id
 * from the response. The page closes itself on any WorkOrderFinishedEvent with a non-zero index,
 * such as the one WorkOrderChangeActivity posts after a reassignment.
 */
package com.valdanix.app.ng.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.WorkOrderProcessFlowAdapter;
import com.valdanix.app.ng.page.entity.WorkOrderInfo;
import com.valdanix.app.ng.page.entity.WorkOrderProcessFlow;
import com.valdanix.app.ng.page.entity.event.WorkOrderFinishedEvent;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.ConvertUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.log.VorLog;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.views.LimitHeightListView;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.photo.entity.PhotoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @Description: 工单详情页面
 */
public class WorkOrderDetailActivity extends CnBaseActivity{
    private TextView tv_channel_name, tv_point, tv_device_name, tv_error_info, tv_report_info;
    private PhotoLayoutView photo_problem_view;
    private TextView tv_current_process_name, tv_before_process_name, tv_input_des;
    private PhotoLayoutView photo_view;
    private LimitHeightListView lv_process_flow;
    /**
     * Stays visible from initViewLayout until a non-null detail arrives. If the detail is null,
     * only a toast is shown and the cover remains.
     */
    private View ll_cover_layout; // 页面遮盖层，数据加载完成后隐藏

    private WorkOrderProcessFlowAdapter processFlowAdapter;
    /**
     * Null until the detail request succeeds with parseable data. reqLoadProcessFlowList reads its
     * id, so it is only called after this is set.
     */
    private WorkOrderInfo workOrderInfo;
    private String orderId;

    public static void startActivity(Context mContext, String orderId) {
        // This launcher refuses an empty id itself, showing a toast and logging instead of
        // starting the page; onCreate still checks again.
        if (StringUtils.isNotEmptyWithNull(orderId)) {
            Intent intent = new Intent(mContext, WorkOrderDetailActivity.class);
            intent.putExtra("IntentModel", orderId);
            mContext.startActivity(intent);
        } else {
            VorToast.showShort(mContext, "请传入有效工单Id");
            VorLog.e("请传入有效工单Id");
        }
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_work_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("工单详情");
        orderId = getIntent().getStringExtra("IntentModel");
        if (StringUtils.isEmptyWithNull(orderId)) {
            showToast("请传入工单Id");  // 若数据传入有误
            finish();
        } else {
            initView();
            initViewLayout();
            // Runs only after the views are bound and the cover is shown, because the success path
            // reads both.
            reqGetWorkOrderDetail();
        }
    }

    private void initView() {
        // 工单概述
        tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_error_info = (TextView) findViewById(R.id.tv_error_info);
        tv_report_info = (TextView) findViewById(R.id.tv_report_info);
        photo_problem_view = (PhotoLayoutView) findViewById(R.id.photo_problem_view);

        // 工单流程
        tv_current_process_name = (TextView) findViewById(R.id.tv_current_process_name);
        tv_input_des = (TextView) findViewById(R.id.tv_input_des);
        tv_before_process_name = (TextView) findViewById(R.id.tv_before_process_name);
        photo_view = (PhotoLayoutView) findViewById(R.id.photo_view);

        // 工单流转信息
        lv_process_flow = (LimitHeightListView) findViewById(R.id.lv_process_flow);
        ll_cover_layout = findViewById(R.id.ll_cover_layout);
    }

    private void initViewLayout() {
        processFlowAdapter = new WorkOrderProcessFlowAdapter(mContext);
        lv_process_flow.setAdapter(processFlowAdapter);

        // 显示页面遮盖层
        ll_cover_layout.setVisibility(View.VISIBLE);
    }

    /**
     * @Description: 初始化工单详情界面
     */
    private void initOrderDetail() {
        if (workOrderInfo != null) {
            // 隐藏页面遮盖层
            ll_cover_layout.setVisibility(View.GONE);

            // 工单概述
            tv_channel_name.setText(workOrderInfo.getFromTypeStr());
            tv_point.setText(workOrderInfo.getPositionName());
            tv_device_name.setText(workOrderInfo.getDeviceName());
            tv_error_info.setText(workOrderInfo.getBreakdownTypeStr());
            tv_report_info.setText(workOrderInfo.getReportInfo());

            // 工单流转信息
            tv_current_process_name.setText(workOrderInfo.getAssigneeName());
            // convertDefaultString is given "无" as the fallback for the previous assignee names.
            tv_before_process_name.setText(ConvertUtil.convertDefaultString(workOrderInfo.getPreviousAssigneeNames(), "无"));
            tv_input_des.setText(workOrderInfo.getProcessInfo());

            // 添加报修图片
            List<PhotoModel> beforePhotoList = new ArrayList<>();
            // Each photo id becomes a PhotoModel whose URL comes from BaseConfig.getWebImageUrl;
            // processed photos below are built the same way.
            for (String photoId : workOrderInfo.getPhotoIdList()) {
                beforePhotoList.add(new PhotoModel(photoId, false, BaseConfig.getWebImageUrl(photoId)));
            }
            photo_problem_view.addPhotoViewList(beforePhotoList);

            // 添加处理工单的图片
            List<PhotoModel> afterPhotoList = new ArrayList<>();
            for (String photoId : workOrderInfo.getProcessedPhotoIdList()) {
                afterPhotoList.add(new PhotoModel(photoId, false, BaseConfig.getWebImageUrl(photoId)));
            }
            photo_view.addPhotoViewList(afterPhotoList);
        } else {
            // 若工单信息为空，提示用户
            VorToast.showShort(mContext, "数据异常");
        }
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Subscribe
    public void onReceiveEvent(WorkOrderFinishedEvent event) {
        // Events with index 0 are ignored; the reassignment page posts index 1, which closes this
        // page.
        if (event != null && event.getIndex() != 0) {  // 若事件索引不为0
            finish();   // 则结束自己
        }
    }


    /**
     * @Description: 请求网络API，获取工单信息
     */
    private void reqGetWorkOrderDetail() {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();

        params.put("id", orderId);

        HttpSecondUtil.post(BaseConfig.GET_ORDER_DETAIL_URL, params, new MyRequestCallBack(true, false) {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);

                // A missing "data" becomes an empty string, which Gson turns into null, leading to
                // the toast branch and no flow request.
                workOrderInfo = new Gson().fromJson(result.optString("data"), WorkOrderInfo.class);

                initOrderDetail();  // 初始化工单详情界面

                if (workOrderInfo != null) {
                    // Chained here so the flow request always has a loaded workOrderInfo to read
                    // its id from.
                    reqLoadProcessFlowList();   // 请求网络API，加载工单流转列表
                }
            }

            @Override
            public void onFailed(int code, String url, String msg, String title) {
                super.onFailed(code, url, msg, title);
                // 隐藏加载遮罩
                hideRequestView();
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        // 重新请求网络获取数据
                        reqGetWorkOrderDetail();
                    }
                });
            }
        });
    }


    /**
     * @Description: 请求网络API，加载工单流转列表
     */
    private void reqLoadProcessFlowList() {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();

        // Uses the id returned in the detail, not the orderId extra.
        params.put("worksheetId", workOrderInfo.getId());

        HttpSecondUtil.post(BaseConfig.GET_ORDER_PROCESS_FLOW_LIST_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                List<WorkOrderProcessFlow> processFlowList = new Gson().fromJson(result.optString("data"),
                        new TypeToken<List<WorkOrderProcessFlow>>() {
                        }.getType());
                processFlowAdapter.addAllData(processFlowList, false);
            }

            @Override
            public void onFailed(int code, String msg, String title) {
                super.onFailed(code, msg, title);
                // The retry repeats only the flow request, because the detail is already loaded.
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        // 重新请求网络获取数据
                        reqLoadProcessFlowList();
                    }
                });
            }
        });
    }
}
