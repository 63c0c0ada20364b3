/*
 * Shows one work order fetched by id and lets the user submit its processing result as text plus
 * photos. onCreate reads the id, binds the views, covers the form and requests the order detail;
 * on success it fills the header fields, removes the cover and chains a second request that loads
 * the process flow list into the adapter. Finishing needs a description and at least one result
 * photo: the photos are uploaded first, then the result is posted with the returned photo ids, a
 * WorkOrderFinishedEvent is posted on EventBus and the screen closes. A failed load offers a retry
 * through the network error view.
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

public class WorkOrderProcessActivity extends BaseActivity {

    /**
     * Read from the "IntentModel" extra; sent as "id" in the detail and finish requests and used
     * as the finished event's payload.
     */
    private String orderId;
    /**
     * Stays null until the detail request parses a non-null object, so the point click and the
     * flow request both check it first.
     */
    private WorkOrderInfo workOrderInfo;
    private WorkOrderProcessFlowAdapter processFlowAdapter;

    private TextView tv_channel_name, tv_point, tv_device_name, tv_error_info, tv_report_info;
    private PhotoLayoutView photo_problem_view;
    private TextView tv_current_process_name, tv_input_num;
    private EditText et_input_des;
    private PhotoLayoutView photo_view;
    private LimitHeightListView lv_process_flow;
    /**
     * Made visible in initViewLayout and hidden only in initOrderDetail when data arrived, so the
     * form stays covered while loading or after a null parse.
     */
    private View ll_cover_layout;

    /**
     * Launches only with a non-empty id; otherwise it shows a toast and logs instead, so onCreate
     * should normally never see an empty id.
     */
    public static void startActivity(Context mContext, String id) {
        if (StringUtils.isNotEmptyWithNull(id)) {
            Intent mIntent = new Intent(mContext, WorkOrderProcessActivity.class);
            // The key must match the one read in onCreate.
            mIntent.putExtra("IntentModel", id);
            mContext.startActivity(mIntent);
        } else {
            VorToast.showShort(mContext, "请传入有效工单Id");
            VorLog.e("请传入有效工单Id");
        }
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_work_order_process;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("工单处理");
        orderId = getIntent().getStringExtra("IntentModel");
        // Finishing here skips initView, so no view fields are bound and no request is sent.
        if (StringUtils.isEmptyWithNull(orderId)) {
            showToast("请传入工单Id");
            finish();
        } else {
            initView();
            initViewLayout();
            reqGetWorkOrderDetail();
        }
    }

    private void initView() {
        tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
        tv_point = (TextView) findViewById(R.id.tv_point);
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on in the next line.
        tv_point.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_point.getPaint().setAntiAlias(true);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_error_info = (TextView) findViewById(R.id.tv_error_info);
        tv_report_info = (TextView) findViewById(R.id.tv_report_info);
        photo_problem_view = (PhotoLayoutView) findViewById(R.id.photo_problem_view);
        tv_current_process_name = (TextView) findViewById(R.id.tv_current_process_name);
        tv_input_num = (TextView) findViewById(R.id.tv_input_num);
        et_input_des = (EditText) findViewById(R.id.et_input_des);
        photo_view = (PhotoLayoutView) findViewById(R.id.photo_view);
        lv_process_flow = (LimitHeightListView) findViewById(R.id.lv_process_flow);
        ll_cover_layout = findViewById(R.id.ll_cover_layout);
        // Routes taps on these three ids to onSimpleClick.
        setSimpleClick(new int[]{R.id.tv_point, R.id.tv_change_order, R.id.tv_finish_order});
    }

    private void initViewLayout() {
        ll_cover_layout.setVisibility(View.VISIBLE);
        processFlowAdapter = new WorkOrderProcessFlowAdapter(mContext);
        lv_process_flow.setAdapter(processFlowAdapter);

        et_input_des.addTextChangedListener(new CnEditInputListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Shows the current length against 200, e.g. 37 typed characters give "37/200";
                // the limit is only displayed here, not enforced.
                tv_input_num.setText(String.valueOf(et_input_des.getText().length() + "/200"));
            }
        });

    }

    private void initOrderDetail() {
        if (workOrderInfo != null) {
            ll_cover_layout.setVisibility(View.GONE);
            tv_channel_name.setText(workOrderInfo.getFromTypeStr());
            tv_point.setText(workOrderInfo.getPositionName());
            tv_device_name.setText(workOrderInfo.getDeviceName());
            tv_error_info.setText(workOrderInfo.getBreakdownTypeStr());
            tv_report_info.setText(workOrderInfo.getReportInfo());
            tv_current_process_name.setText(workOrderInfo.getAssigneeName());
            List<PhotoModel> mPhotoList = new ArrayList<>();
            // Each photo id becomes a model whose URL comes from BaseConfig.getWebImageUrl, so the
            // problem photos show as web images.
            for (String photoId : workOrderInfo.getPhotoIdList()) {
                mPhotoList.add(new PhotoModel(photoId, false, BaseConfig.getWebImageUrl(photoId)));
            }
            photo_problem_view.addPhotoViewList(mPhotoList);
        } else {
            VorToast.showShort(mContext, "数据异常");
        }
    }

    @Override
    protected void onSimpleClick(View v, int resId) {
        super.onSimpleClick(v, resId);
        switch (resId) {
            case R.id.tv_point:
                // A latitude of 0 counts as no location, so the tap does nothing; otherwise the
                // map opens with noSelect true, to show the point rather than pick one.
                if (workOrderInfo != null && workOrderInfo.positionLatitudeDone != 0) {
                    startActivity(new Intent(mContext, MapPointSelectActivity.class)
                            .putExtra("latitude", workOrderInfo.positionLatitudeDone)
                            .putExtra("longitude", workOrderInfo.positionLongitudeDone)
                            .putExtra("noSelect", true));

                }
                break;
            case R.id.tv_change_order:
                // Uses orderId from the intent, so this works even before the detail has loaded.
                WorkOrderChangeActivity.startActivity(mContext, orderId);
                break;
            case R.id.tv_finish_order:
                // The finish request is sent only after validation passes and the user confirms
                // the dialog.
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
        }
    }


    /**
     * Checks run in order and stop at the first failure, so the user sees one toast at a time:
     * description first, then result photos.
     */
    private boolean checkData() {
        boolean isCanSubmit = false;
        if (StringUtils.isEmptyWithNull(et_input_des.getText().toString())) {
            VorToast.showShort(mContext, "请输入处理结果！");
        } else if (photo_view.getPhotoSize() == 0) {
            VorToast.showShort(mContext, "结果图片不能为空！");
        } else {
            isCanSubmit = true;
        }
        return isCanSubmit;
    }

    private void reqFinishWorkOrder() {
        // Upload comes first because the finish request needs the ids returned by the upload; on
        // failure nothing is posted and the user is asked to upload again.
        postPhoto(photo_view, new BaseActivity.PhotoCallBck() {
            @Override
            public void sucess(String photoIds) {
                Map<String, Object> mParams = HttpSecondUtil.getDefaultParams();
                mParams.put("id", orderId);
                mParams.put("processInfo", et_input_des.getText().toString());
                mParams.put("processImageIds", photoIds);
                HttpSecondUtil.post(BaseConfig.FINISH_ORDER_URL, mParams, new CnBaseActivity.MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // Posted before finish so that other subscribers learn this order is done.
                        EventBus.getDefault().post(new WorkOrderFinishedEvent(orderId));
                        finish();
                    }
                });
            }

            @Override
            public void failed() {
                showToast("请重新上传");
            }
        });
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Subscribe
    public void onReceiveEvent(WorkOrderFinishedEvent event) {
        // Closes only for a non-null event whose index is non-zero; events with index 0 are
        // ignored.
        if (event != null && event.getIndex() != 0) {
            finish();
        }
    }

    private void reqGetWorkOrderDetail() {
        Map<String, Object> mParams = HttpSecondUtil.getDefaultParams();
        mParams.put("id", orderId);
        HttpSecondUtil.post(BaseConfig.GET_ORDER_DETAIL_URL, mParams, new CnBaseActivity.MyRequestCallBack(true, false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // A missing "data" field yields an empty string, which Gson parses to null;
                // initOrderDetail then shows the error toast, and reqLoadProcessFlowList returns
                // without a request.
                workOrderInfo = new Gson().fromJson(jsonObject.optString("data"), WorkOrderInfo.class);
                initOrderDetail();
                // The flow request is chained here because it needs the id of the parsed order.
                reqLoadProcessFlowList();
            }

            @Override
            public void onFailed(int code, String url, String msg, String exception) {
                super.onFailed(code, url, msg, exception);
                // The request view is hidden before the error view appears, and the retry reruns
                // the whole detail load, including the chained flow request.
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

    private void reqLoadProcessFlowList() {
        // no order detail loaded, nothing to query the flow for
        if (workOrderInfo == null) {
            return;
        }
        Map<String, Object> mParams = HttpSecondUtil.getDefaultParams();
        // Keyed by the id inside the loaded order rather than by orderId from the intent.
        mParams.put("worksheetId", workOrderInfo.getId());
        HttpSecondUtil.post(BaseConfig.GET_ORDER_PROCESS_FLOW_LIST_URL, mParams, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                List<WorkOrderProcessFlow> mDataList = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<WorkOrderProcessFlow>>() {
                }.getType());
                processFlowAdapter.addAllData(mDataList, false);
            }

            @Override
            public void onFailed(int code, String msg, String exception) {
                super.onFailed(code, msg, exception);
                // The retry reruns only the flow request; the detail already shown is kept.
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
