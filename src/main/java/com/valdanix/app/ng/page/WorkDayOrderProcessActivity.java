/*
 * Shows a screen for handling daily work orders. It loads the signed-in user's avatar from shared
 * preferences, posts a request for the day's order rows, and fills a list adapter and a header
 * showing the user's name, department and today's date. A cover view stays visible until a
 * non-null list arrives. onCreate runs view lookup, adapter setup and the first request in that
 * order, because the request callback writes into the adapter and header views. A DayOrderInfo
 * event received over the event bus after data has loaded makes each later onResume repeat the
 * request.
 */
package com.valdanix.app.ng.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.WorkDayOrderNewAdapter;
import com.valdanix.app.ng.page.entity.DayOrderInfo;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.ConvertUtil;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.log.VorLog;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.vc.constants.RequestUrlConfig;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Func:日常工单处理
 */
public class WorkDayOrderProcessActivity extends CnBaseActivity {
    private ImageView iv_user_head;
    private TextView tv_user_name, tv_user_time, tv_user_dept;
    private List<DayOrderInfo> orderInfo;
    private View view_cover;
    private boolean isChecked;
    private WorkDayOrderNewAdapter orderAdapter;
    private ListView lv_list;

    /**
     * Starts WorkOrderDetailActivity and passes the id under the "IntentModel" extra. A null or
     * empty id shows a toast and logs instead of launching.
     */
    public static void startActivity(Context mContext, String id) {
        if (StringUtils.isNotEmptyWithNull(id)) {
            Intent mIntent = new Intent(mContext, WorkOrderDetailActivity.class);
            mIntent.putExtra("IntentModel", id);
            mContext.startActivity(mIntent);
        } else {
            VorToast.showShort(mContext, "请传入有效工单Id");
            VorLog.e("请传入有效工单Id");
        }
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_work_day_order_process;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("日常工单处理");
        initView();
        initViewLayout();
        reqGetDayOrderDetail();
    }

    /**
     * Must run before initViewLayout and the request, which dereference these fields. The cover is
     * shown here so the header stays hidden until initOrderDetail hides it.
     */
    private void initView() {
        iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_time = (TextView) findViewById(R.id.tv_user_time);
        tv_user_dept = (TextView) findViewById(R.id.tv_user_dept);
        lv_list = (ListView) findViewById(R.id.lv_list);
        view_cover = findViewById(R.id.view_cover);
        view_cover.setVisibility(View.VISIBLE);
    }

    private void initViewLayout() {
        orderAdapter = new WorkDayOrderNewAdapter(mContext);
        lv_list.setAdapter(orderAdapter);
        // Without a stored photo id the default head image is used. Otherwise the image loads from
        // the web URL, center-cropped and circular, with the default head drawable as both the
        // loading and the failure placeholder.
        String photo_id = SharePreferUtil.getPhotoId(mContext);
        if (StringUtils.isEmptyWithNull(photo_id)) {
            iv_user_head.setImageResource(R.mipmap.ic_default_head_img);
        } else {
            BitmapUtils.display(iv_user_head, RequestUrlConfig.getWebImageUrl(photo_id),
                    BitmapUtils.optionsBuilder.setLoadingDrawableId(R.mipmap.ic_head_default).setFailureDrawableId(R.mipmap.ic_head_default)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setCircular(true).build());
        }
    }

    /**
     * Header text comes from shared preferences and the current date, not from the loaded rows;
     * the rows only decide whether the cover is removed. A missing department shows "暂无". A null
     * orderInfo keeps the cover up and shows a toast.
     */
    private void initOrderDetail() {
        if (orderInfo != null) {
            view_cover.setVisibility(View.GONE);
            tv_user_name.setText(SharePreferUtil.getUserName(mContext));
            tv_user_dept.setText("部门：" + ConvertUtil.convertDefaultString(SharePreferUtil.getDeptName(mContext), "暂无"));
            tv_user_time.setText(DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMD));
        } else {
            VorToast.showShort(mContext, "数据异常!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isChecked is false on the first resume right after onCreate, so the detail is not
        // requested twice there.
        if (isChecked) {
            reqGetDayOrderDetail();
        }
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Subscribe
    public void onReceiver(DayOrderInfo mDayOrderInfo) {
        // once set, the detail is reloaded on every following resume
        if (!isChecked) {
            // Events that arrive before the first successful load are ignored, and the flag is
            // never cleared once it is true.
            if (orderInfo != null && mDayOrderInfo != null) {
                isChecked = true;
            }
        }
    }

    private void reqGetDayOrderDetail() {
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("id", "");
        HttpSecondUtil.post(BaseConfig.SELECT_DAY_ORDER_DETAIL_URL, params,
                new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        super.onSuccess(object);
                        // Only a non-empty "data" object with a non-empty "rows" string is parsed.
                        // Anything else leaves the previous list and header untouched.
                        JSONObject mJSONObject = object.optJSONObject("data");
                        if (JsonIsNullUtils.isNotEmpty(mJSONObject)) {
                            String rows = mJSONObject.optString("rows");
                            if (JsonIsNullUtils.isNotEmpty(rows)) {
                                Gson mGson = new Gson();
                                // Gson turns the rows JSON array into a list. orderInfo is
                                // replaced before initOrderDetail runs, so its null check sees the
                                // new list.
                                orderInfo = mGson.fromJson(rows, new TypeToken<List<DayOrderInfo>>() {
                                }.getType());
                                initOrderDetail();
                                // Clearing before adding keeps a reload from appending duplicates
                                // of rows already shown.
                                orderAdapter.clearData();
                                orderAdapter.addAllData(orderInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCod, String url, String errCode, String errMsg) {
                        super.onFailed(requestCod, url, errCode, errMsg);
                        // The retry action reissues the same request with a fresh callback, so a
                        // retry that also fails shows the error view again.
                        showNetWorkErrorView(new Runnable() {
                            @Override
                            public void run() {
                                reqGetDayOrderDetail();
                            }
                        });
                    }
                });
    }
}
