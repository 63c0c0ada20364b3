/*
 * Shows a planned schedule entry received as the "IntentModel" intent extra. The header shows the
 * current user's avatar, name and today's date, followed by the schedule's own fields. Action
 * buttons appear according to how long remains until the planned start. On creation it also
 * fetches the schedule's work staff into a grid, with the current user moved to the front.
 * Starting posts to the server, broadcasts a ScheduleEventInfo on EventBus, re-fetches the detail,
 * and hands the enriched PeInfo to PeScheduleProcessingActivity before closing. Editing opens
 * CreatePeActivity and closes this screen on an OK result, and deleting posts, broadcasts and
 * closes.
 */
package com.valdanix.app.pe.main.page.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.config.RequestUrlConfig;
import com.valdanix.app.pe.main.page.adapter.ScheduleWorkStaffAdapter;
import com.valdanix.app.pe.main.page.create.CreatePeActivity;
import com.valdanix.app.pe.main.page.entity.PeExtraInfo;
import com.valdanix.app.pe.main.page.entity.PeInfo;
import com.valdanix.app.pe.main.page.entity.ScheduleEventInfo;
import com.valdanix.app.pe.main.page.entity.WorkStaff;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.listener.OnActivityForResultCallBack;
import com.valdanix.common.third.xutil.v2.HttpThirdUtil;
import com.valdanix.common.third.xutil.v2.RequestParametersWayEnum;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.views.LimitHeightGridView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

/**
 * @desc 计划中的日程详情
 */
public class PeScheduleDetailActivity extends CnBaseActivity {
    /**
     * The schedule shown here, cast from the intent extra. Its PeExtraInfo is filled in later by
     * the staff and detail queries, so later screens receive the added data on this same object.
     */
    private PeInfo mPeInfo;

    private ImageOptions optionsCircularImage;
    private ImageView ivHeadImg;
    private TextView tvUserName;
    private TextView tvDate;
    private TextView tvConvertTime;

    private TextView tvPeTitle;
    private TextView tvPeStyle;
    private TextView tvPeTime;
    private TextView tvPeAddress;

    private LimitHeightGridView limitGv;
    /**
     * Created empty in initViewLayout and filled only when the staff query succeeds.
     */
    private ScheduleWorkStaffAdapter workStaffAdapter;

    private TextView tvPreBeginSchedule;//提前开始排期按钮（按钮时间在【当前时间】-【排期开始时间】24小时内显示）
    private TextView tvBeginSchedule;//开始排期按钮(按钮在【当前时间】超过【排期开始时间】之后显示)
    private TextView tvUpdateSchedule;//编辑排期按钮
    private TextView tvDeleteSchedule;//删除（取消）排期按钮

    @Override
    public int getContentViewById() {
        return R.layout.activity_pe_schedule_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("日程详情");
        // The same "IntentModel" key is used when this object is passed on to the edit and
        // processing screens.
        mPeInfo = (PeInfo) getIntent().getSerializableExtra("IntentModel");
        // Without a model the activity closes at once, and no views are bound and no request is
        // sent.
        if (mPeInfo == null) {
            showToast("数据异常");
            finish();
        } else {
            optionsCircularImage = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.mipmap.ic_head_img)
                    .setFailureDrawableId(R.mipmap.ic_head_img)
                    .setUseMemCache(true)
                    .setCrop(true)
                    .setCircular(true)//设置加载图片为圆形
                    .setIgnoreGif(false)
                    .build();
            // initView must run first because initViewLayout writes into the views it binds.
            initView();
            initViewLayout();

            // Must follow initViewLayout, because the success callback fills workStaffAdapter,
            // which is created there.
            reqQueryWorkStaffList();
        }
    }

    private void initView() {
        ivHeadImg = (ImageView) findViewById(R.id.iv_head_img);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvConvertTime = (TextView) findViewById(R.id.tv_convert_time);

        tvPeTitle = (TextView) findViewById(R.id.tv_pe_title);
        tvPeStyle = (TextView) findViewById(R.id.tv_pe_style);
        tvPeTime = (TextView) findViewById(R.id.tv_pe_time);
        tvPeAddress = (TextView) findViewById(R.id.tv_pe_address);

        limitGv = (LimitHeightGridView) findViewById(R.id.limit_gv);

        tvPreBeginSchedule = (TextView) findViewById(R.id.tv_pre_begin_schedule);
        tvBeginSchedule = (TextView) findViewById(R.id.tv_begin_schedule);
        tvUpdateSchedule = (TextView) findViewById(R.id.tv_update_schedule);
        tvDeleteSchedule = (TextView) findViewById(R.id.tv_delete_schedule);

        // Clicks on these four ids are routed to onSimpleClick below.
        setSimpleClick(new int[]{R.id.tv_pre_begin_schedule, R.id.tv_begin_schedule, R.id.tv_update_schedule, R.id.tv_delete_schedule});
    }

    private void initViewLayout() {
        //设置头像
        BitmapUtils.display(ivHeadImg, SharePreferUtil.getPhotoId(mContext), optionsCircularImage);
        tvUserName.setText(SharePreferUtil.getUserName(mContext));// 设置用户名字
        tvDate.setText(DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMD));// 设置时间

        tvConvertTime.setText("距离开始时间： " + mPeInfo.getPreStartTimeStr());// 设置转换时间
        tvPeTitle.setText(mPeInfo.getName());//设置宣教标题
        tvPeStyle.setText(mPeInfo.getPropagandaTypeStr());//设置风格
        tvPeTime.setText(DateUtils.formatTimeToYmdHm(mPeInfo.getStartTimePlan()) + "~" + DateUtils.formatTimeToHm(mPeInfo.getEndTimePlan()));//设置时间
        tvPeAddress.setText(mPeInfo.getAddress());//设置地址

        limitGv = (LimitHeightGridView) findViewById(R.id.limit_gv);
        //设置排期开始按钮是否显示
        long currentToBeginTime = mPeInfo.getStartTimePlan() - DateUtils.getCurrTimeMillis();
        // Zero counts as started, so at the exact start moment the regular start button shows
        // rather than the early one.
        if (currentToBeginTime <= 0) {
            //当前时间大于排期开始时间，显示开始排期等按钮
            tvPreBeginSchedule.setVisibility(View.GONE);
            tvBeginSchedule.setVisibility(View.VISIBLE);
            tvUpdateSchedule.setVisibility(View.VISIBLE);
            tvDeleteSchedule.setVisibility(View.VISIBLE);
        } else {
            //当前时间小于排期开始时间，判断按钮是否显示
            if (currentToBeginTime < 24 * 60 * 60 * 1000) {
                //在24小时内，显示
                tvPreBeginSchedule.setVisibility(View.VISIBLE);
            } else {
                tvPreBeginSchedule.setVisibility(View.GONE);
            }
            tvBeginSchedule.setVisibility(View.GONE);
            tvUpdateSchedule.setVisibility(View.VISIBLE);
            tvDeleteSchedule.setVisibility(View.VISIBLE);
        }
        //设置工作人员信息
        workStaffAdapter = new ScheduleWorkStaffAdapter(mContext);
        limitGv.setAdapter(workStaffAdapter);
    }

    @Override
    protected void onSimpleClick(View view, int id) {
        super.onSimpleClick(view, id);
        // The early and regular start buttons send the same request and differ only in when
        // initViewLayout shows them.
        if (id == R.id.tv_pre_begin_schedule) {
            //开始排期
            reqStartSchedule();
        } else if (id == R.id.tv_begin_schedule) {
            //开始排期
            reqStartSchedule();
        } else if (id == R.id.tv_update_schedule) {
            //编辑排期
            startActivityForResult(CreatePeActivity.class, 2, "IntentModel", mPeInfo, new OnActivityForResultCallBack() {
                @Override
                public void onActivityResultOk(Intent data) {
                    super.onActivityResultOk(data);
                    // 更新数据之后，关闭当前页面
                    PeScheduleDetailActivity.this.finish();
                }
            });
        } else if (id == R.id.tv_delete_schedule) {
            //取消排期
            reqDeleteSchedule();
        }
    }


    /**
     * 开始排期
     */
    private void reqStartSchedule() {
        // Only one key is ever put in, so the initial capacity of 16 is more than enough.
        Map<String, Object> params = new HashMap<>(16);
        params.put("propagandaId", mPeInfo.getId());
        // The constructor flags passed to MyRequestCallBack here differ from the other requests in
        // this class.
        HttpThirdUtil.post(RequestUrlConfig.START_SCHEDULE_URL,
                HttpThirdUtil.getNgDefaultHeadParams(mContext),
                params, RequestParametersWayEnum.Common, new MyRequestCallBack(true, false) {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        //通知页面进行刷新
                        EventBus.getDefault().post(new ScheduleEventInfo(false, false, true));
                        showToast("成功开始日程！");
                        //重新请求数据进行显示
                        reqQueryPeInfoDetail(mPeInfo);
                    }

                    @Override
                    public void onFailed(int code, String msg, String exception) {
                        super.onFailed(code, msg, exception);
                        // No retry is offered here, unlike the two query methods.
                        hideRequestView();
                    }
                });
    }

    /**
     * 重新查询宣教详情信息
     */
    private void reqQueryPeInfoDetail(final PeInfo peInfo) {
        Map<String, Object> params = new HashMap<>(16);
        params.put("propagandaId", peInfo.getId());
        HttpThirdUtil.post(RequestUrlConfig.QUERY_PE_DATA_DETAIL_URL,
                HttpThirdUtil.getNgDefaultHeadParams(mContext),
                params, RequestParametersWayEnum.Common, new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // The detail arrives under the "data" key and is parsed with Gson into
                        // PeExtraInfo.
                        PeExtraInfo peExtraInfo = new Gson().fromJson(jsonObject.optString("data"), PeExtraInfo.class);
                        // peInfo is mPeInfo on every call shown, so the object forwarded on the
                        // next line carries this extra info.
                        peInfo.setPeExtraInfo(peExtraInfo);

                        startActivity(PeScheduleProcessingActivity.class, "IntentModel", mPeInfo);
                        // Closing after the forward means pressing back from the processing screen
                        // does not return to the planned-state view.
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg, String exception) {
                        super.onFailed(code, msg, exception);
                        // Shows an error view whose runnable repeats this same query with the same
                        // PeInfo.
                        showNetWorkErrorView(new Runnable() {
                            @Override
                            public void run() {
                                reqQueryPeInfoDetail(peInfo);
                            }
                        }, "查询宣教信息失败！");
                    }
                });
    }

    /**
     * 删除(取消)日程
     */
    private void reqDeleteSchedule() {
        Map<String, Object> params = new HashMap<>(16);
        params.put("propagandaId", mPeInfo.getId());
        // Failures fall to MyRequestCallBack's own onFailed, since it is not overridden here.
        HttpThirdUtil.post(RequestUrlConfig.DELETE_SCHEDULE_URL,
                HttpThirdUtil.getNgDefaultHeadParams(mContext),
                params, RequestParametersWayEnum.Common, new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        //通知页面进行刷新
                        EventBus.getDefault().post(new ScheduleEventInfo(false, false, true));
                        showToast("删除成功！");
                        // Closes only after success, once listeners have been told to refresh.
                        finish();
                    }

                });
    }

    /**
     * 查询日程的工作人员列表
     */
    private void reqQueryWorkStaffList() {
        Map<String, Object> params = new HashMap<>(16);
        params.put("propagandaId", mPeInfo.getId());
        HttpThirdUtil.post(RequestUrlConfig.QUERY_SCHEDULE_WORK_STAFF_LIST_URL,
                HttpThirdUtil.getNgDefaultHeadParams(mContext),
                params, RequestParametersWayEnum.Common, new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // A TypeToken is needed because a List<WorkStaff> type cannot be written
                        // as a class literal.
                        List<WorkStaff> list = new Gson().fromJson(jsonObject.optString("data") , new TypeToken<List<WorkStaff>>(){}.getType());
                        //将当前用户置顶显示
                        if(list != null && list.size() > 0){
                            // Collections.sort is stable, so entries whose staffId equals the
                            // stored user id move to the front and all other staff keep the
                            // server's order.
                            Collections.sort(list, new Comparator<WorkStaff>() {
                                @Override
                                public int compare(WorkStaff o1, WorkStaff o2) {
                                    if(SharePreferUtil.getUserId(mContext).equals(o1.getStaffId())){
                                        return -1;
                                    }else if(SharePreferUtil.getUserId(mContext).equals(o2.getStaffId())){
                                        return 1;
                                    }
                                    return 0;
                                }
                            });
                        }
                        // Runs whether or not the list was sorted.
                        workStaffAdapter.addAllData(list);

                        // The list is stored on the extra info only when one is already attached
                        // to mPeInfo.
                        if(mPeInfo.getPeExtraInfo() != null){
                            mPeInfo.getPeExtraInfo().setWorkStaffList(list);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg, String exception) {
                        super.onFailed(code, msg, exception);
                        showNetWorkErrorView(new Runnable() {
                            @Override
                            public void run() {
                                reqQueryWorkStaffList();
                            }
                        }, "查询工作人员信息失败！");
                    }
                });
    }
}
