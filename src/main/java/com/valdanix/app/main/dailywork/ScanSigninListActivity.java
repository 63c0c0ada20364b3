/*
 * Shows a page that lists past scan sign-in records and records a new sign-in by scanning a QR
 * code. The user can filter the list by a date range inside one month and by point name and code.
 * The date pickers, the clear action and the query button all feed the shared startDate, endDate
 * and text fields into getData, which posts them and replaces the adapter's list with the returned
 * rows. The location listener fills longitudeDone and latitudeDone, and the bottom button will not
 * open the scanner while either is 0. A scan result goes from onActivityResult to saveScanData,
 * which posts the code with the time and coordinates, refreshes the list and shows a success or
 * failure dialog.
 */
package com.valdanix.app.main.dailywork;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunyard.scanner.qrcod.activity.CaptureActivity;
import com.valdanix.app.main.dailywork.adapter.ScanSigninListAdapter;
import com.valdanix.app.main.dailywork.bean.ScanSignListBean;
import com.valdanix.app.ng.R;
import com.valdanix.baidu.listeners.OnLocationBackListener;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.third.xutil.v2.HttpThirdUtil;
import com.valdanix.common.third.xutil.v2.RequestParametersWayEnum;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.factory.CnDialogFactory;
import com.valdanix.log.VorLog;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.date.DateTimePickerManager;
import com.valdanix.widget.date.IDateTimePicker;
import com.valdanix.widget.dialog.base.OnDialogClickListener;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * desc : 扫码打卡
 */
public class ScanSigninListActivity extends CnBaseActivity {
    /**
     * Request code used both by the bottom button and by the failure dialog's retry button, so
     * onActivityResult handles both launches the same way.
     */
    private static final int REQUEST_SCAN = 100;
    @ViewInject(R.id.tvStartTime)
    TextView tvStartTime;
    @ViewInject(R.id.tvEndTime)
    TextView tvEndTime;
    @ViewInject(R.id.et_name)
    EditText etName;
    @ViewInject(R.id.et_code)
    EditText etCode;
    @ViewInject(com.valdanix.vb.R.id.rv)
    PullLoadMoreRecyclerView mRecyclerView;
    ScanSigninListAdapter mScanSigninListAdapter;
    /**
     * mCalendar holds the start and mCalendar2 the end of the range; each picker checks its choice
     * against the other, so initTime must set both before either picker is used.
     */
    private Calendar mCalendar, mCalendar2;
    /**
     * Coordinates of the latest location fix; they stay 0.0 until the location listener reports
     * success.
     */
    private Double longitudeDone = 0.0;
    private Double latitudeDone = 0.0;
    private BaiduLocationManager mBaiduLocationManager;
    /**
     * Timestamp of the sign-in being saved, kept in a field so the success callback can show it
     * after the request returns.
     */
    private String currentTime;
    /**
     * Formatted dates sent by getData; every change keeps them equal to mCalendar, mCalendar2 and
     * the two date labels.
     */
    String startDate,endDate;
    @Override
    public int getContentViewById() {
        return R.layout.activity_scan_signin_list;
    }

    @Override
    protected void initActionBar(CnActionBar v) {
        super.initActionBar(v);
        v.setTitle("扫码打卡");
        v.setRight2Text("清空");
        // The right-hand clear action empties both filters, resets the range to the whole current
        // month and reloads, so the list matches the reset fields.
        v.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight2(View v) {
                super.clickRight2(v);
                etCode.setText("");
                etName.setText("");
                initTime();
                getData();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs first, so the views are injected and the first query is sent before the
        // location request starts.
        init();
        initLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location manager with the activity; it is null only if onCreate never
        // reached initLocation.
        if (mBaiduLocationManager != null) {
            mBaiduLocationManager.onDestroy();
        }
    }

    @Event({R.id.tvStartTime, R.id.tvEndTime, R.id.tv_check, R.id.ll_bottom})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvStartTime:
                new DateTimePickerManager.Builder(getSupportFragmentManager()).setPickerListener(new IDateTimePicker() {
                    @Override
                    public void getSelectCal(Calendar calendar) {
                        // A start date in a different month from the end is rejected before any
                        // state changes, which keeps the range inside one month.
                        if (calendar.get(Calendar.MONTH) != mCalendar2.get(Calendar.MONTH)) {
                            showToast("只能选择同一个月内的日期");
                            return;
                        }
                        String currentSelect = DateUtils.formatTimeByMillisecond(calendar.getTimeInMillis(), DateUtils.dateFormatYMD);
                        String endstr = DateUtils.formatTimeByMillisecond(mCalendar2.getTimeInMillis(), DateUtils.dateFormatYMD);
                        // The calendars are compared to the millisecond, but equal formatted dates
                        // are let through, so the end's own day is allowed: with the end on the
                        // 20th, picking the 20th passes and the 21st shows the error.
                        if (!calendar.before(mCalendar2) && !TextUtils.equals(currentSelect,endstr)) {
                            showToast("开始日期要小于结束日期");
                            return;
                        }
                        mCalendar = calendar;
                        startDate = DateUtils.formatTimeByMillisecond(mCalendar.getTimeInMillis(), DateUtils.dateFormatYMD);
                        tvStartTime.setText(startDate);
                        // Reloads at once with the new start; the end date stays as it was.
                        getData();
                    }

                    @Override
                    public void getSelectCals(Calendar calendar, Calendar calendar1) {

                    }
                }).build();
                break;
            case R.id.tvEndTime:
                new DateTimePickerManager.Builder(getSupportFragmentManager()).setPickerListener(new IDateTimePicker() {
                    @Override
                    public void getSelectCal(Calendar calendar) {
                        if (calendar.get(Calendar.MONTH) != mCalendar.get(Calendar.MONTH)) {
                            showToast("只能选择同一个月内的日期");
                            return;
                        }
                        String currentSelect = DateUtils.formatTimeByMillisecond(calendar.getTimeInMillis(), DateUtils.dateFormatYMD);
                        String strtime = DateUtils.formatTimeByMillisecond(mCalendar.getTimeInMillis(), DateUtils.dateFormatYMD);
                        // Mirror of the start check: a different day that is not after the start
                        // is rejected, while the start's own day is accepted whatever its time of
                        // day.
                        if (!calendar.after(mCalendar) && !TextUtils.equals(currentSelect,strtime)) {
                            showToast("结束日期大于开始日期");
                            return;
                        }
                        mCalendar2 = calendar;
                        endDate = DateUtils.formatTimeByMillisecond(mCalendar2.getTimeInMillis(), DateUtils.dateFormatYMD);
                        tvEndTime.setText(endDate);
                        getData();
                    }

                    @Override
                    public void getSelectCals(Calendar calendar, Calendar calendar1) {

                    }
                }).build();
                break;
            case R.id.tv_check:
                getData();
                break;
            case R.id.ll_bottom:
                // Both coordinates start at 0.0 and change only on a location fix, so this check
                // keeps a sign-in from being started before a fix arrives.
                if (0 == longitudeDone || 0 == latitudeDone) {
                    VorToast.showShort(mContext,"定位失败，无法打卡，请再次打开本页面重试");
                    return;
                }
                Intent intent = new Intent(mContext,CaptureActivity.class);
                intent.putExtra("cameraposition",1);
                startActivityForResult(intent, REQUEST_SCAN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A missing result intent, such as when the scanner finishes without setting a result, is
        // only logged and nothing is posted.
        if (null == data) {
            VorLog.i("请扫描正确的二维码");
            return;
        }
        // The scanned text arrives under the content extra and becomes the code sent by
        // saveScanData.
        String content = data.getStringExtra("content");
        saveScanData(content);
    }

    void init() {
        // Injection must come first because initTime writes to the date labels and getData reads
        // the edit fields.
        ViewUtil.inject(this);
        mActionBar.setTitle("扫码打卡");
        initTime();
        // The adapter starts with no data; getData fills it.
        mScanSigninListAdapter = new ScanSigninListAdapter(this, null);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setAdapter(mScanSigninListAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_default_item, 1));
        // Pull and push loading are both turned off and no paging values are sent, so the list
        // shows whatever one request returns for the range.
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(false);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        getData();
    }

    void initTime() {
        // The start is moved to day 1 of the current month.
        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.MONTH,0);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startDate = DateUtils.formatTimeByDate(mCalendar.getTime(), DateUtils.dateFormatYMD);

        mCalendar2 = Calendar.getInstance();
        // Moving forward one month and then setting day 0 makes Calendar roll back to the last day
        // of the current month: from the 15th of a 30-day month, the 15th of the next month
        // becomes day 30 of the current one.
        mCalendar2.add(Calendar.MONTH,1);
        mCalendar2.set(Calendar.DAY_OF_MONTH, 0);
        endDate = DateUtils.formatTimeByDate(mCalendar2.getTime(), DateUtils.dateFormatYMD);
        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);
    }

    void getData() {
        // The capacity of 16 only presizes the map.
        Map<String, Object> params = new HashMap<>(16);
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        // month is the first seven characters of startDate, so startDate must be at least that
        // long or substring throws.
        params.put("month",startDate.substring(0,7));
        params.put("pointName", etName.getText().toString().trim());
        params.put("pointCode", etCode.getText().toString().trim());
        // The token is read from shared preferences afresh on each request.
        params.put("token", SharePreferUtil.getToken(mContext));
        HttpThirdUtil.post(
                RequestUrlConfig.SCAN_SIGN_IN_LIST,
                HttpThirdUtil.getNgDefaultHeadParams(mContext),
                params, RequestParametersWayEnum.Common,
                new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        // When data is absent, the current list is left as it was; otherwise the
                        // list is cleared first, so the rows replace it rather than being
                        // appended.
                        if (null != jsonData) {
                            List<ScanSignListBean> beans = new Gson().fromJson(
                                    jsonData.optString("rows"), new TypeToken<List<ScanSignListBean>>() {
                                    }.getType());
                            mScanSigninListAdapter.dataList.clear();
                            mScanSigninListAdapter.addAllData(beans);
                        }
                    }
                }
        );

    }

    void saveScanData(final String code) {
        //时间
        currentTime= DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMDHMS);
        Map<String, Object> params = new HashMap<>(16);
        params.put("code", code);
        params.put("time", currentTime);
        // The coordinates are those of the latest fix at save time.
        params.put("longitudeDone", longitudeDone);
        params.put("latitudeDone", latitudeDone);
        params.put("token", SharePreferUtil.getToken(mContext));
        HttpThirdUtil.post(
                RequestUrlConfig.SCAN_SIGN_IN_SAVE,
                HttpThirdUtil.getNgDefaultHeadParams(mContext),
                params, RequestParametersWayEnum.Common,
                new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // Refreshes the list first so the new record is loaded behind the dialog.
                        getData();
                        final View viewSuccess = View.inflate(mContext, R.layout.view_scan_signin_success,null);
                        TextView tvTime = viewSuccess.findViewById(com.valdanix.vb.R.id.tv_time);
                        TextView tvLocation = viewSuccess.findViewById(R.id.tv_location);
                        TextView tvOk = viewSuccess.findViewById(R.id.tv_ok);
                        ImageView ivClose= viewSuccess.findViewById(R.id.iv_close);
                        // Characters 11 to 15 give the hour and minute when the timestamp is laid
                        // out as year-month-day followed by hour:minute:second.
                        tvTime.setText(currentTime.substring(11,16));
                        // The shown location is the second underscore-separated field of the
                        // scanned code: for A_B_C it shows B.
                        String location = code.split("_")[1];
                        tvLocation.setText(location);
                        // The factory's confirm and cancel hooks only call super; the OK and close
                        // views below do the closing, and both cancel this same dialog.
                        final AlertDialog okDialog = CnDialogFactory.createMyDialogByView(
                                mContext, "", "", "",
                                viewSuccess, "",
                                new OnDialogClickListener() {
                                    @Override
                                    public void onConfirmClick(String edit) {
                                        super.onConfirmClick(edit);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        super.onCancelClick();
                                    }
                                });
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                okDialog.cancel();
                            }
                        });
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                okDialog.cancel();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errcode, String errmsg) {
                        super.onFailed(errcode, errmsg);
                        // The server's error message becomes the reason text in the failure
                        // dialog.
                        showFailedDialog(errmsg);
                    }
                }
        );

    }

    /**
     * Builds the failure dialog. Back and close dismiss it, and retry relaunches the scanner under
     * REQUEST_SCAN, so a new scan runs through onActivityResult and saveScanData again.
     */
    private void  showFailedDialog(String errmsg){
        final View viewFailed = View.inflate(mContext, R.layout.view_scan_signin_failed,null);
        TextView tvAgain = viewFailed.findViewById(R.id.tv_again);
        ImageView ivClose= viewFailed.findViewById(R.id.iv_close);
        TextView tvBack= viewFailed.findViewById(R.id.tv_back);
        TextView tvReason = viewFailed.findViewById(R.id.tv_reason);
        tvReason.setText(errmsg);
        final AlertDialog failedDialog = CnDialogFactory.createMyDialogByView(
                mContext, "", "", "",
                viewFailed, "",
                new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String edit) {
                        super.onConfirmClick(edit);
                    }

                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                    }
                });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failedDialog.cancel();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failedDialog.cancel();
            }
        });
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry skips the bottom button's location check; the coordinates never return to
                // 0 once set, so they still hold a fix here.
                Intent intent = new Intent(mContext,CaptureActivity.class);
                intent.putExtra("cameraposition",1);
                startActivityForResult(intent, REQUEST_SCAN);
                // The dialog is cancelled after the launch call, so retrying leaves no stale
                // failure dialog behind when the scanner returns.
                failedDialog.cancel();
            }
        });
    }

    private void initLocation() {
        mBaiduLocationManager = new BaiduLocationManager(mContext, 0);
        mBaiduLocationManager.setListener(new OnLocationBackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(double latitude, double longitude, String address, BDLocation location) {
                // Each successful fix overwrites both coordinates, and failures leave the last
                // values in place, so the first fix is what enables the bottom button.
                longitudeDone = longitude;
                latitudeDone = latitude;
            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {
            }
        });
        // The listener is attached before start so it is in place for the first result.
        mBaiduLocationManager.start();

    }

}
