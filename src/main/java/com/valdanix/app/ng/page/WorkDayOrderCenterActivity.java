/*
 * Runs a work-order centre with two paged lists, in-progress and finished, and a second-level menu
 * switches between them. Nothing loads until a location fix succeeds once; the location manager is
 * then destroyed and the in-progress list is requested, and a failed fix shows a retry view that
 * restarts location. Each list keeps its own page counter and has-more flag. A refresh asks for
 * page 1 and clears old rows only on success, while load-more asks for the next page. Pages hold
 * 20 rows, and a full page means more may follow. The finished list is filtered by a year-month
 * picked in a date dialog, and picking one reloads that list. An EventBus event removes a finished
 * order from the in-progress list.
 */
package com.valdanix.app.ng.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.WorkDayOrderProcessAdapter;
import com.valdanix.app.ng.page.entity.WorkDayOrderInfo;
import com.valdanix.app.ng.page.entity.event.WorkOrderFinishedEvent;
import com.valdanix.app.ng.page.entity.status.OrderProcessStatusEnum;
import com.valdanix.app.ng.page.listener.OnMenuFilterListener;
import com.valdanix.app.ng.page.view.SecondMenuSelectManager;
import com.valdanix.baidu.listeners.OnLocationBackListenerImpl;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.adapter.BaseRecyclerViewAdapter;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.date.DatePicker;
import com.valdanix.widget.date.DateTimePickerManager;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class WorkDayOrderCenterActivity extends CnBaseActivity {
    /**
     * 筛选时间的内容
     */
    private TextView tv_filter_time;
    /**
     * Chosen month in milliseconds, where 0 means not set; initTimeLayout replaces 0 with the
     * current time before any request is made.
     */
    private long selectTime;

    /**
     * 当前显示的内容
     */
    private View ll_processing_layout;
    private View ll_processed_layout;

    /**
     * 进行中的适配器
     */
    private PullLoadMoreRecyclerView recycle_processing_list;
    private WorkDayOrderProcessAdapter processAdapter;
    /**
     * Last page of in-progress rows loaded successfully; it changes only on success, so a failed
     * load-more asks for the same page again.
     */
    private int currentPageNo;

    /**
     * 已完成的适配器
     */
    private PullLoadMoreRecyclerView recycle_processing_list_2;
    private WorkDayOrderProcessAdapter processedAdapter;
    private int currentProcessedPageNo;
    /**
     * 后台是否还有更多数据
     */
    private boolean hasNextPageNo;
    private boolean hasProcessedNextPageNo;

    private LatLng locationPoint;

    @Override
    public int getContentViewById() {
        return R.layout.activity_work_day_order_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("工单中心");

        initView();
        initViewLayout();

        initTimeLayout();

        //定位成功后请求列表
        showRequestView("正在定位!");
        // Location callbacks drive the first load, so the list stays empty until a fix arrives or
        // the user retries.
        final BaiduLocationManager locationManager = new BaiduLocationManager(mContext, 1);
        locationManager.setListener(new OnLocationBackListenerImpl() {
            @Override
            public void onSuccess(double lat, double lng, String address, BDLocation location) {
                //百度的latLng模型
                locationPoint = new LatLng(lat, lng);
                // The manager is destroyed after the first fix, so the initial load happens only
                // once.
                locationManager.onDestroy();
                reqLoadOrderList(true, true);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                super.onFailed(errorCode, errorMessage);
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        // Retry restarts the same manager, whose listener loads the list when it
                        // succeeds.
                        locationManager.start();
                    }
                });
            }
        });
        locationManager.start();
        setActivityRunPeriodListenerListener(locationManager);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_filter_time = (TextView) findViewById(R.id.tv_filter_time);

        ll_processing_layout = findViewById(R.id.ll_processing_layout);
        ll_processed_layout = findViewById(R.id.ll_processed_layout);
        //进行中
        recycle_processing_list = (PullLoadMoreRecyclerView) findViewById(R.id.recycle_processing_list);
        //已完成
        recycle_processing_list_2 = (PullLoadMoreRecyclerView) findViewById(R.id.recycle_processing_list_2);
        setSimpleClick(R.id.ll_time_layout);
    }

    private void initViewLayout() {
        processAdapter = new WorkDayOrderProcessAdapter(mContext);
        recycle_processing_list.setLinearLayout();
        recycle_processing_list.setAdapter(processAdapter);
        //List监听
        recycle_processing_list.setIsLoadMore(true);
        recycle_processing_list.setIsRefresh(true);
        recycle_processing_list.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                reqLoadOrderList(true, false);
            }

            @Override
            public void onLoadMore() {
                // With no further page, only the pull-to-load spinner is stopped and no request is
                // sent.
                if (hasNextPageNo) {
                    reqLoadOrderList(false, false);
                } else {
                    recycle_processing_list.setPullLoadMoreCompleted();
                }
            }
        });

        /**
         * 已完成
         */
        processedAdapter = new WorkDayOrderProcessAdapter(mContext);
        recycle_processing_list_2.setLinearLayout();
        recycle_processing_list_2.setAdapter(processedAdapter);
        //List监听
        recycle_processing_list_2.setIsLoadMore(true);
        recycle_processing_list_2.setIsRefresh(true);
        recycle_processing_list_2.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                reqLoadProcessedOrderList(true, false);
            }

            @Override
            public void onLoadMore() {
                if (hasProcessedNextPageNo) {
                    reqLoadProcessedOrderList(false, false);
                } else {
                    recycle_processing_list_2.setPullLoadMoreCompleted();
                }
            }
        });
        // Finished orders open the detail page, while in-progress orders open the processing page.
        processedAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListen<WorkDayOrderInfo>() {
            @Override
            public void onClick(int position, WorkDayOrderInfo clickData) {
                WorkOrderDetailActivity.startActivity(mContext, clickData.getId());
            }
        });
        processAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListen<WorkDayOrderInfo>() {
            @Override
            public void onClick(int position, WorkDayOrderInfo clickData) {
                WorkDayOrderProcessActivity.startActivity(mContext, clickData.getId());
            }
        });

        SecondMenuSelectManager selectMenuManager = new SecondMenuSelectManager(mContext, findViewById(R.id.include_menu));
        selectMenuManager.setOnSecondMenuFilterListener(new OnMenuFilterListener() {
            @Override
            public void onSelect(int selectMenu) {
                // Menu index 1 is the finished tab and any other index is in progress. Each tab
                // loads with a spinner the first time it is shown empty.
                if (selectMenu == 1) {
                    ll_processed_layout.setVisibility(View.VISIBLE);
                    ll_processing_layout.setVisibility(View.GONE);
                    if (processedAdapter.dataList.size() == 0) {
                        reqLoadProcessedOrderList(true, true);
                    }
                } else {
                    ll_processed_layout.setVisibility(View.GONE);
                    ll_processing_layout.setVisibility(View.VISIBLE);
                    if (processAdapter.dataList.size() == 0) {
                        reqLoadOrderList(true, true);
                    }
                }
            }
        });
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        switch (id) {
            case R.id.ll_time_layout:
                Calendar cal = Calendar.getInstance();
                // The picker opens on the chosen month, or on today if none is set.
                if (selectTime != 0) {
                    cal.setTimeInMillis(selectTime);
                }

                // Days are disabled, so only a year and month are picked.
                new DateTimePickerManager.DateBuider(getSupportFragmentManager()).setSelectCal(cal).disableDay().setDatePicker(new DatePicker.SimpleDatePickerListener() {
                    @Override
                    public void getSelectDate(int year, int month, int day) {
                        super.getSelectDate(year, month, day);
                        Calendar cal = Calendar.getInstance();
                        // The picker's month starts at 1 but Calendar's starts at 0; for example,
                        // month 3 becomes Calendar.MARCH, whose value is 2.
                        cal.set(year, month - 1, day);
                        selectTime = cal.getTimeInMillis();
                        initTimeLayout();
                        //刷新内容
                        reqLoadProcessedOrderList(true, true);
                    }
                }).build();
                break;
        }
    }

    private void initTimeLayout() {
        // On the first call selectTime is 0, so it is set to now and the method calls itself once.
        // That call takes the else branch and sets the label to the year-month of selectTime.
        if (selectTime == 0) {
            selectTime = DateUtils.getCurrTimeMillis();
            tv_filter_time.setText("未选择查询时间");
            initTimeLayout();
        } else {
            tv_filter_time.setText(DateUtils.formatTimeByMillisecond(selectTime, DateUtils.dateFormatYM));
        }
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Subscribe
    public void onReceiveEvent(WorkOrderFinishedEvent event) {
        // An entry built from the event's order id is removed, and the empty view is shown if no
        // in-progress rows remain.
        if (event != null) {
            processAdapter.removeData(new WorkDayOrderInfo(event.getOrderId()));
            recycle_processing_list.showNoDataView(processAdapter.dataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 网络获取数据
     */
    private void reqLoadOrderList(final boolean isRefresh, boolean isShowLoading) {
        final int pageNo;
        // A refresh starts at page 1; otherwise the next page is used, so currentPageNo 2 asks for
        // page 3.
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo = currentPageNo + 1;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("access_token", SharePreferUtil.getToken(mContext));
        param.put("page", pageNo);
        param.put("rows", 20);
        param.put("processStatus", OrderProcessStatusEnum.Processing.getKey());
        HttpSecondUtil.post(BaseConfig.SELECT_DAY_ORDER_DETAIL_URL, param, new MyRequestCallBack(isShowLoading, isShowLoading) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The page counter advances only once a response arrives, keeping it in step with
                // the rows shown.
                currentPageNo = pageNo;
                //清除历史数据
                if (isRefresh) {
                    // Old rows are cleared only on success, so a failed refresh keeps the previous
                    // list visible.
                    processAdapter.clearData();
                }
                List<WorkDayOrderInfo> dataList = null;
                // If the data object has no rows field, dataList stays null.
                if (jsonObject.optJSONObject("data").has("rows")) {
                    dataList = new Gson().fromJson(jsonObject.optJSONObject("data").optString("rows"), new TypeToken<List<WorkDayOrderInfo>>() {
                    }.getType());
                }
                // For example, 20 rows set the flag to true and 13 rows set it to false.
                hasNextPageNo = dataList != null && dataList.size() == 20;

                //添加数据
                processAdapter.addAllData(dataList);
                //是否展示空视图
                recycle_processing_list.showNoDataView(!processAdapter.dataList.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFinished() {
                // onFinished stops the pull spinner after both success and failure.
                super.onFinished();
                recycle_processing_list.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * 已完成
     */
    private void reqLoadProcessedOrderList(final boolean isRefresh, boolean isShowLoading) {
        final int pageNo;
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo = currentProcessedPageNo + 1;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("access_token", SharePreferUtil.getToken(mContext));
        param.put("page", pageNo);
        param.put("rows", 20);
        // initTimeLayout runs in onCreate before any load, so selectTime is already nonzero here
        // and the month filter is always sent.
        if (selectTime != 0) {
            param.put("processEndTime", DateUtils.formatTimeByMillisecond(selectTime, DateUtils.dateFormatYM));
        }
        param.put("processStatus", OrderProcessStatusEnum.Processed.getKey());
        HttpSecondUtil.post(BaseConfig.SELECT_ORDER_LIST_URL, param, new MyRequestCallBack(isShowLoading, isShowLoading) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                currentProcessedPageNo = pageNo;
                //清除历史数据
                if (isRefresh) {
                    processedAdapter.clearData();
                }
                List<WorkDayOrderInfo> dataList = null;
                // The finished response nests its rows under data.listDto, unlike the in-progress
                // response, which has data.rows.
                if (jsonObject.optJSONObject("data").has("listDto")) {
                    dataList = new Gson().fromJson(jsonObject.optJSONObject("data").optJSONObject("listDto").optString("rows"), new TypeToken<List<WorkDayOrderInfo>>() {
                    }.getType());
                }
                // Same full-page rule as the in-progress list, using this list's own flag.
                hasProcessedNextPageNo = dataList != null && dataList.size() == 20;

                //添加数据
                processedAdapter.addAllData(dataList);
                //是否展示空视图
                recycle_processing_list_2.showNoDataView(!processedAdapter.dataList.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The spinner on the finished list stops whether the request succeeds or fails.
                recycle_processing_list_2.setPullLoadMoreCompleted();
            }
        });
    }
}
