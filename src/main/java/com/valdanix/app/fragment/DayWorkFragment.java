/*
 * Shows the user's daily work order: a header with the user's name, department, today's date, the
 * task period and a percentage progress, plus a list of check areas taken from the order.
 * onCreateView finds the views, sets up the adapter and avatar, then posts a detail request. Its
 * success callback parses the response's "data" into orderInfo and fills the views; failure shows
 * a retry view that sends the same request again. orderInfo is shared by the request callback, the
 * list's check action and the start-check button. A matching DayOrderInfo event sets isChecked,
 * and only after that does copyResume request the detail again.
 */
package com.valdanix.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.google.gson.Gson;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.CheckPointOverInspectionActivity;
import com.valdanix.app.ng.page.NearCheckPointActivity;
import com.valdanix.app.ng.page.adapter.WorkDayOrderAdapter;
import com.valdanix.app.ng.page.entity.CheckAreaInfo;
import com.valdanix.app.ng.page.entity.DayCheckPoint;
import com.valdanix.app.ng.page.entity.DayOrderInfo;
import com.valdanix.app.ng.page.listener.DayWorkOrderCheckOperationListener;
import com.valdanix.base.fragment.BaseFragment;
import com.valdanix.base.fragment.CnBaseFragment;
import com.valdanix.common.utils.ConvertUtil;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.log.VorLog;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 *
 * 描述：日常工单进度
 */

public class DayWorkFragment extends CnBaseFragment implements CopyLifeListener {

    private TextView tv_user_name;

    private TextView tv_user_time;

    private TextView tv_user_dept;

    private TextView tv_period_time;

    private TextView tv_process;

    private ProgressBar process_view;

    private ImageView iv_user_head;

    private ListView lv_list;

    /**
     * Created in initViewLayout; initOrderDetail fills it from the loaded order's list, so it can
     * hold rows only after orderInfo is non-null.
     */
    private WorkDayOrderAdapter orderAdapter;

    private String orderId;

    /**
     * Stays null until a response parses; also becomes null when the response has no usable
     * "data".
     */
    private DayOrderInfo orderInfo;

    /**
     * Sent as the page number, with a fixed 20 rows per page.
     */
    int page = 1;

    private LinearLayout ll_operation_layout;

    /**
     * Made visible in initView and hidden only once an order has loaded, so it covers the content
     * until then or after a failed load.
     */
    private View view_cover;

    /**
     * Becomes true once an EventBus event equal to the loaded order arrives; it is never reset
     * here and is the only gate on copyResume.
     */
    private boolean isChecked;

    private CnActionBar action_day_work;

    private BGAProgressBar progress_bar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_day_order_process, container, false);
        // initView must run first because initViewLayout uses lv_list and iv_user_head.
        initView(view);
        initViewLayout();
        // Runs after the adapter exists, because the success callback adds data to orderAdapter.
        reqGetDayOrderDetail();
        // Does nothing unless isChecked is already true, for example when the view is rebuilt on
        // the same instance after a matching event; then a second request is sent.
        copyResume();//加载数据
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_time = (TextView) view.findViewById(R.id.tv_user_time);
        tv_user_dept = (TextView) view.findViewById(R.id.tv_user_dept);
        tv_period_time = (TextView) view.findViewById(R.id.tv_period_time);
        tv_process = (TextView) view.findViewById(R.id.tv_process);
        process_view = (ProgressBar) view.findViewById(R.id.process_view);

        progress_bar = (BGAProgressBar) view.findViewById(R.id.progress_bar);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        view_cover = view.findViewById(R.id.view_cover);

        action_day_work = (CnActionBar) view.findViewById(R.id.action_day_work);
        action_day_work.setTitle("日常工单");
        action_day_work.setLeftBtnVisibility(false);

        ll_operation_layout = (LinearLayout) view.findViewById(R.id.ll_operation_layout);
        // Shown from the start so the empty screen stays covered until initOrderDetail hides it.
        view_cover.setVisibility(View.VISIBLE);

        // Only the start-check button uses the shared onClickListener; the list uses the adapter's
        // operation listener instead.
        view.findViewById(R.id.tv_start_check).setOnClickListener(onClickListener);
    }

    private void initViewLayout() {

        orderAdapter = new WorkDayOrderAdapter(mContext);
        lv_list.setAdapter(orderAdapter);
        // Opens the inspection screen for the tapped checkpoint within the loaded order; the
        // adapter holds rows only after orderInfo was set.
        orderAdapter.setOperationListener(new DayWorkOrderCheckOperationListener() {
            @Override
            public void goCheck(CheckAreaInfo areaInfo, DayCheckPoint checkPoint) {
                CheckPointOverInspectionActivity.startActivity(mContext, orderInfo.getId(), checkPoint.getId());
            }
        });

        // An empty or null stored photo id shows the bundled default head. Otherwise the id is
        // turned into a web image URL and loaded as a circular, center-cropped image, with the
        // default head shown while loading and on failure.
        String userHead = SharePreferUtil.getPhotoId(mContext);

        if (StringUtils.isEmptyWithNull(userHead)) {
            iv_user_head.setImageResource(R.mipmap.ic_default_head_img);
        } else {
            VorLog.i("头像图片地址:" + RequestUrlConfig.getWebImageUrl(userHead));
            BitmapUtils.display(iv_user_head, RequestUrlConfig.getWebImageUrl(userHead),
                    BitmapUtils.optionsBuilder
                            .setLoadingDrawableId(R.mipmap.ic_head_default)
                            .setFailureDrawableId(R.mipmap.ic_head_default)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setCircular(true)
                            .build());
        }
    }

    private void initOrderDetail() {

        // A null orderInfo here means the last response gave no parseable data; that case only
        // shows a toast and leaves the cover in place.
        if (orderInfo != null) {
            view_cover.setVisibility(View.GONE);
            orderAdapter.addAllData(orderInfo.getListmap());
            tv_user_name.setText(SharePreferUtil.getUserName(mContext));
            tv_user_dept.setText("部门：" + ConvertUtil.convertDefaultString(SharePreferUtil.getDeptName(mContext), "暂无"));
            tv_user_time.setText(DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMD));
            tv_period_time.setText(orderInfo.getTaskTime());

            // The text shows the raw number, but the bars are clamped to 0..100. Example: -5 gives
            // "0%" and bars at 0; 130 gives "130%" with bars at 100; 45 gives "45%" with bars at
            // 45.
            if (orderInfo.getProcessNum() < 0) {
                tv_process.setText("0%");
                process_view.setProgress(0);
                progress_bar.setProgress(0);
            } else if (orderInfo.getProcessNum() > 100) {
                tv_process.setText(String.valueOf(orderInfo.getProcessNum() + "%"));
                process_view.setProgress(100);
                progress_bar.setProgress(100);
            } else {
                tv_process.setText(String.valueOf(orderInfo.getProcessNum() + "%"));
                process_view.setProgress(orderInfo.getProcessNum());
                progress_bar.setProgress(orderInfo.getProcessNum());
            }
        } else {
            VorToast.showShort(mContext, "数据异常!");
        }

        // The operation layout is shown only when an order is loaded and has a non-zero task
        // count. The null check keeps getTaskCount from running after a failed load.
        ViewMeasureUtils.initViewVisibilityWithGone(ll_operation_layout, orderInfo != null && orderInfo.getTaskCount() != 0);
    }


    /**
     * Dispatches by view id; only tv_start_check is wired to it. It opens the nearby-checkpoint
     * screen for the loaded order's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //巡查区域
                case R.id.tv_start_check:
                    NearCheckPointActivity.startActivity(mContext, orderInfo.getId());
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public boolean isUserEventBus() {
        return true;
    }


    @Subscribe
    public void onReceiver(DayOrderInfo info) {

        // The flag is set at most once, and only when an order is loaded and DayOrderInfo.equals
        // matches. No reload happens here; the reload waits for the next copyResume call.
        if (!isChecked && orderInfo != null && orderInfo.equals(info)) {
            isChecked = true;
        }

    }

    /**
     * 单个工单详情
     */
    private void reqGetDayOrderDetail() {

        // Starts from HttpSecondUtil's default parameters and adds the order id, the page and a
        // row count of 20.
        Map<String, Object> params = HttpSecondUtil.getDefaultParams();
        params.put("id", orderId);
        params.put("page", page);
        params.put("rows", 20);


        HttpSecondUtil.post(BaseConfig.SELECT_DAY_ORDER_DETAIL_URL, params, new BaseFragment.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // optString returns an empty string when "data" is absent, and Gson then yields
                // null, which initOrderDetail reports as a data error.
                orderInfo = new Gson().fromJson(jsonObject.optString("data"), DayOrderInfo.class);
                initOrderDetail();
            }

            @Override
            public void onFailed(int errorCode, String errorType, String errorMsg, String exception) {
                super.onFailed(errorCode, errorType, errorMsg, exception);
                // The retry action re-runs this method, so each retry is a full new request with
                // the same parameters.
                mMainOperation.showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        reqGetDayOrderDetail();
                    }
                });
            }
        });

    }

    /**
     * Called from onCreateView and by any holder of this fragment as a CopyLifeListener; it
     * refreshes only after a matching order event.
     */
    @Override
    public void copyResume() {
        if (isChecked) {
            reqGetDayOrderDetail();
        }
    }

}
