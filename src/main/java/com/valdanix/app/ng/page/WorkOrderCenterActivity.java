/*
 * Runs a work-order screen with two paged lists: orders still being processed, and processed
 * orders filtered by a chosen month. onCreate wires the views, then starts a one-shot location
 * lookup. Its success callback stores the coordinates and makes the first request for the
 * processing list, which is never requested without a fix. Each list keeps its own page counter,
 * has-next flag, adapter and status-filter manager, and the two are reloaded independently. Sort
 * buttons, the month picker, status tags and a finished-order event feed back into
 * reqLoadOrderList or reqLoadProcessedOrderList. Each response also refreshes the per-type counts
 * shown by the matching filter manager.
 */
package com.valdanix.app.ng.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.WorkOrderProcessAdapter;
import com.valdanix.app.ng.page.entity.WorkSheet;
import com.valdanix.app.ng.page.entity.WorkSheetCountInfo;
import com.valdanix.app.ng.page.entity.event.WorkOrderFinishedEvent;
import com.valdanix.app.ng.page.entity.status.OrderProcessStatusEnum;
import com.valdanix.app.ng.page.filter.OrderStatusSelectManager;
import com.valdanix.app.ng.page.listener.OnMenuFilterListener;
import com.valdanix.app.ng.page.listener.OnOrderStatusSelectListener;
import com.valdanix.app.ng.page.view.SecondMenuSelectManager;
import com.valdanix.baidu.listeners.OnLocationBackListenerImpl;
import com.valdanix.baidu.location.BaiduLocationManager;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.adapter.BaseRecyclerViewAdapter;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.views.cloud.CnCloudLayoutNew;
import com.valdanix.views.cloud.filter.CloudFilterItem;
import com.valdanix.widget.date.DatePicker;
import com.valdanix.widget.date.DateTimePickerManager;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class WorkOrderCenterActivity extends CnBaseActivity {
    /**
     * Null until the location success callback runs; reqLoadOrderList returns early while it is
     * null, and reqLoadProcessedOrderList just omits the coordinates.
     */
    private LatLng locationPoint;
    /**
     * Last page of the processing list that loaded successfully; it is updated only in onSuccess,
     * so a failed load-more retries the same page.
     */
    private int currentPageNo;
    /**
     * True when the last processing response held a full page of 20 rows; onLoadMore requests
     * another page only while this holds.
     */
    private boolean hasNextPageNo;
    private int currentProcessedPageNo;
    private boolean hasProcessedNextPageNo;
    private TextView tv_filter_time;
    private View ll_processed_layout;
    private CnCloudLayoutNew cloud_tag_view;
    private CnCloudLayoutNew cloud_tag_view_2;
    private PullLoadMoreRecyclerView recycle_processing_list;
    private PullLoadMoreRecyclerView recycle_processing_list_2;
    private WorkOrderProcessAdapter processedAdapter;
    private WorkOrderProcessAdapter processAdapter;
    private LinearLayout ll_time_sort_layout;
    private LinearLayout ll_distance_sort_layout;
    private OrderStatusSelectManager selectManager;
    private OrderStatusSelectManager selectManager2;
    private View ll_processing_layout;
    /**
     * The two sort constants only need to be distinct tags for sortIndex; sortIndex starts at 0,
     * which matches neither, so initSortLayout sets the default.
     */
    private static final int SELECT_SORT_TIME = 0X101;
    private static final int SELECT_SORT_DISTANCE = 0X50;
    private int sortIndex;
    private TextView tv_distance_sort;
    private ImageView iv_time_sort;
    private ImageView iv_distance_sort;
    private TextView tv_time_sort;
    /**
     * Direction for whichever sort is active; it applies to one sort at a time, and switching to
     * the other sort resets it to ascending.
     */
    private boolean isAscSort;
    private CloudFilterItem processSelect;
    private CloudFilterItem processedSelect;
    /**
     * Month filter for the processed list, in milliseconds; 0 means unset, but initTimeLayout
     * replaces 0 during onCreate, so later code sees a set value.
     */
    private long selectTime;

    @Override
    public int getContentViewById() {
        return R.layout.activity_work_order_center;
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("工单中心");
        // initView must run first because the layout, time and sort setup all dereference the
        // views it looks up; processAdapter must exist before the location callback can fire.
        initView();
        initViewLayout();
        initTimeLayout();
        initSortLayout();
        showRequestView("正在定位!");
        // The manager is captured by the anonymous listener, so the callbacks can stop it after a
        // fix or restart it on retry.
        BaiduLocationManager locationManager = new BaiduLocationManager(mContext, 1);
        locationManager.setListener(new OnLocationBackListenerImpl() {
            @Override
            public void onSuccess(double latitude, double longitude, String addressStr, BDLocation bdLocation) {
                locationPoint = new LatLng(latitude, longitude);
                // Stops location updates after the first fix, so the list is loaded only once from
                // here and later pulls reuse the stored point.
                locationManager.onDestroy();
                processAdapter.setCurrentPoint(locationPoint);
                // isInit is true here, so MyRequestCallBack gets true for both of its flags on the
                // first load, unlike pull-to-refresh.
                reqLoadOrderList(true, true);
            }

            @Override
            public void onFailed(int checkedCode, String checkedMsg) {
                super.onFailed(checkedCode, checkedMsg);
                // The retry action restarts the same manager, so a later success still goes
                // through onSuccess above and loads the list.
                showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        locationManager.start();
                    }
                });
            }
        });
        locationManager.start();
        setActivityRunPeriodListenerListener(locationManager);
    }

    private void initView() {
        tv_filter_time = (TextView) findViewById(R.id.tv_filter_time);
        ll_processing_layout = findViewById(R.id.ll_processing_layout);
        ll_processed_layout = findViewById(R.id.ll_processed_layout);
        cloud_tag_view = (CnCloudLayoutNew) findViewById(R.id.cloud_tag_view);
        cloud_tag_view_2 = (CnCloudLayoutNew) findViewById(R.id.cloud_tag_view_2);
        recycle_processing_list = (PullLoadMoreRecyclerView) findViewById(R.id.recycle_processing_list);
        recycle_processing_list_2 = (PullLoadMoreRecyclerView) findViewById(R.id.recycle_processing_list_2);
        ll_distance_sort_layout = (LinearLayout) findViewById(R.id.ll_distance_sort_layout);
        tv_distance_sort = (TextView) findViewById(R.id.tv_distance_sort);
        iv_distance_sort = (ImageView) findViewById(R.id.iv_distance_sort);
        ll_time_sort_layout = (LinearLayout) findViewById(R.id.ll_time_sort_layout);
        tv_time_sort = (TextView) findViewById(R.id.tv_time_sort);
        iv_time_sort = (ImageView) findViewById(R.id.iv_time_sort);
        setSimpleClick(R.id.ll_time_layout);
        setSimpleClick(ll_distance_sort_layout, ll_time_sort_layout);
    }

    private void initViewLayout() {
        //待办
        processAdapter = new WorkOrderProcessAdapter(mContext);
        recycle_processing_list.setLinearLayout();
        recycle_processing_list.setAdapter(processAdapter);
        //加载刷新
        recycle_processing_list.setIsLoadMore(true);
        recycle_processing_list.setIsRefresh(true);
        //设置刷新
        recycle_processing_list.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                reqLoadOrderList(true, false);
            }

            @Override
            public void onLoadMore() {
                if (hasNextPageNo) {
                    reqLoadOrderList(false, false);
                } else {
                    // No next page, so the loading indicator is cleared without a request;
                    // otherwise it would keep spinning.
                    recycle_processing_list.setPullLoadMoreCompleted();
                }
            }
        });
        //处理完成
        processedAdapter = new WorkOrderProcessAdapter(mContext);
        recycle_processing_list_2.setLinearLayout();
        recycle_processing_list_2.setAdapter(processedAdapter);
        //加载刷新
        recycle_processing_list_2.setIsLoadMore(true);
        recycle_processing_list_2.setIsRefresh(true);
        //设置刷新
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
        // Processed items open a detail screen only for flag "work"; "task" items do nothing, and
        // any other flag, or a null or empty one, shows an unknown-order toast.
        processedAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListen<WorkSheet>() {
            @Override
            public void onClick(int position, WorkSheet item) {
                if (StringUtils.isNotEmptyWithNull(item.getFlag())) {
                    if ("work".equals(item.getFlag())) {
                        WorkOrderDetailActivity.startActivity(mContext, item.getId());
                    } else if ("task".equals(item.getFlag())) {
                        //暂无该类工单详情
                    } else {
                        VorToast.showShort(mContext, "未知工单");
                    }
                } else {
                    VorToast.showShort(mContext, "未知工单");
                }
            }
        });
        // Processing items go to a different screen for each flag: "work", "task" (with a freshly
        // generated UUID plus the item id) and "gd"; anything else, including a null or empty
        // flag, shows the toast.
        processAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListen<WorkSheet>() {
            @Override
            public void onClick(int position, WorkSheet item) {
                if (StringUtils.isNotEmptyWithNull(item.getFlag())) {
                    if ("work".equals(item.getFlag())) {
                        WorkOrderProcessActivity.startActivity(mContext, item.getId());
                    } else if ("task".equals(item.getFlag())) {
                        CheckPointOverInspectionActivity.startActivity(mContext, UUIDGenerator.getUUID(), item.getId());
                    } else if ("gd".equals(item.getFlag())) {
                        PackageOrderProcessActivity.startActivity(mContext, item.getId());
                    } else {
                        VorToast.showShort(mContext, "未知工单");
                    }
                } else {
                    VorToast.showShort(mContext, "未知工单");
                }
            }
        });
        SecondMenuSelectManager selectMenuManager = new SecondMenuSelectManager(mContext, findViewById(R.id.include_menu));
        selectMenuManager.setOnSecondMenuFilterListener(new OnMenuFilterListener() {
            // filterType 0X1 shows the processed panel; every other value shows the processing
            // panel. Each panel is loaded on first display only, when its adapter is still empty,
            // so switching back and forth does not refetch.
            @Override
            public void onSelect(int filterType) {
                if (filterType == 0X1) {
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
        // Status tags for the processing list; a selection replaces processSelect and reloads from
        // page 1 as an initial load. Its getAllTypeCode list also decides which counts are read
        // from each response.
        selectManager = new OrderStatusSelectManager(mContext, cloud_tag_view);
        selectManager.setSelectListener(new OnOrderStatusSelectListener() {
            @Override
            public void onSelect(CloudFilterItem selectItem) {
                processSelect = selectItem;
                reqLoadOrderList(true, true);
            }

            @Override
            public void onDayTask() {
                startActivity(WorkDayOrderProcessActivity.class);
            }
        }, "0");
        // The processed list's tags never open the daily-task screen, and their selection is kept
        // apart in processedSelect.
        selectManager2 = new OrderStatusSelectManager(mContext, cloud_tag_view_2);
        selectManager2.setSelectListener(new OnOrderStatusSelectListener() {
            @Override
            public void onSelect(CloudFilterItem selectItem) {
                processedSelect = selectItem;
                reqLoadProcessedOrderList(true, true);
            }

            @Override
            public void onDayTask() {
                //已处理列表不响应日常任务
            }
        });
    }


    private void initSortLayout() {
        //初始化排序效果
        if (sortIndex != SELECT_SORT_DISTANCE && sortIndex != SELECT_SORT_TIME) {
            isAscSort = true;
            sortIndex = SELECT_SORT_DISTANCE;
        }
        // Only the active sort's label is selected and only its icon shows the asc or desc arrow;
        // the inactive one gets the gray icon.
        tv_distance_sort.setSelected(sortIndex == SELECT_SORT_DISTANCE);
        tv_time_sort.setSelected(sortIndex == SELECT_SORT_TIME);
        ViewMeasureUtils.initImageViewResource(iv_distance_sort, sortIndex == SELECT_SORT_DISTANCE, isAscSort ? R.mipmap.ic_sort_light_asc_img : R.mipmap.ic_sort_light_desc_img, R.mipmap.ic_sort_gray_img);
        ViewMeasureUtils.initImageViewResource(iv_time_sort, sortIndex == SELECT_SORT_TIME, isAscSort ? R.mipmap.ic_sort_light_asc_img : R.mipmap.ic_sort_light_desc_img, R.mipmap.ic_sort_gray_img);
    }

    @Override
    protected void onSimpleClick(View v, int id) {
        super.onSimpleClick(v, id);
        switch (id) {
            case R.id.ll_time_layout:
                Calendar calendar = Calendar.getInstance();
                // Opens the picker on the current month filter; the zero check only matters if
                // initTimeLayout has not set selectTime yet.
                if (selectTime != 0) {
                    calendar.setTimeInMillis(selectTime);
                }
                new DateTimePickerManager.DateBuider(getSupportFragmentManager())
                        .setSelectCal(calendar)
                        .disableDay()
                        .setDatePicker(new DatePicker.SimpleDatePickerListener() {
                            @Override
                            public void getSelectDate(int year, int month, int day) {
                                super.getSelectDate(year, month, day);
                                Calendar calendar = Calendar.getInstance();
                                // The picker's month is 1-based while Calendar months are 0-based,
                                // so month 3 becomes Calendar index 2; the day is stored but only
                                // year and month are sent.
                                calendar.set(year, month - 1, day);
                                selectTime = calendar.getTimeInMillis();
                                initTimeLayout();
                                reqLoadProcessedOrderList(true, true);
                            }
                        })
                        .build();
                break;
            case R.id.ll_distance_sort_layout:
                //距离排序
                if (sortIndex != SELECT_SORT_DISTANCE) {
                    isAscSort = true;
                } else {
                    isAscSort = !isAscSort;
                }
                sortIndex = SELECT_SORT_DISTANCE;
                initSortLayout();
                // Sorting affects only the processing list, so only that list is reloaded, from
                // page 1.
                reqLoadOrderList(true, true);
                break;
            case R.id.ll_time_sort_layout:
                //时间排序
                if (sortIndex != SELECT_SORT_TIME) {
                    isAscSort = true;
                } else {
                    isAscSort = !isAscSort;
                }
                sortIndex = SELECT_SORT_TIME;
                initSortLayout();
                reqLoadOrderList(true, true);
                break;
        }
    }

    /**
     * 默认时间为当前月份
     */
    private void initTimeLayout() {
        // When unset, selectTime is filled in and the method calls itself once; the recursive call
        // takes the else branch, which formats the value as year-month, so the recursion stops at
        // one level.
        if (selectTime == 0) {
            selectTime = DateUtils.getCurrTimeMillis();
            tv_filter_time.setText("未选择查询时间");
            initTimeLayout();
        } else {
            tv_filter_time.setText(DateUtils.formatTimeByMillisecond(selectTime, DateUtils.dateFormatYM));
        }
    }

    @Subscribe
    public void onReceiveEvent(WorkOrderFinishedEvent workOrderFinishedEvent) {
        if (workOrderFinishedEvent != null) {
            reqLoadOrderList(true, false);
        }
    }

    private void reqLoadOrderList(boolean isRefresh, boolean isInit) {
        // Refresh always asks for page 1; load-more asks for the page after the last success, e.g.
        // after page 2 it requests page 3.
        final int pageNo = isRefresh ? 1 : currentPageNo + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharePreferUtil.getToken(mContext));
        // locationPoint is set only by the location success callback. Without a fix no list
        // request is made; the success callback loads the list once a fix arrives.
        if (locationPoint == null) {
            recycle_processing_list.setPullLoadMoreCompleted();
            return;
        }
        params.put("longitudeDone", locationPoint.longitude);
        params.put("latitudeDone", locationPoint.latitude);
        params.put("page", pageNo);
        params.put("rows", 20);
        // A selected tag's id must parse as an integer, or Integer.parseInt throws before the
        // request; a null item or an empty id leaves the type filter out.
        if (processSelect != null && StringUtils.isNotEmptyWithNull(processSelect.getId())) {
            params.put("worksheetType", Integer.parseInt(processSelect.getId()));
        }
        params.put("distance", 50000000);
        params.put("processStatus", OrderProcessStatusEnum.Processing.getKey());
        params.put("isCheck", 0);
        // Distance mode always orders by createTime descending and sends the user's direction in
        // orderDistance; time mode sends the direction in order and adds no distance keys.
        if (sortIndex == SELECT_SORT_DISTANCE) {
            params.put("sort", "createTime");
            params.put("order", "desc");
            params.put("sortDistance", "distance");
            params.put("orderDistance", isAscSort ? "asc" : "desc");
        } else {
            params.put("sort", "createTime");
            params.put("order", isAscSort ? "asc" : "desc");
        }
        HttpSecondUtil.post(BaseConfig.SELECT_ORDER_LIST_URL, params, new MyRequestCallBack(isInit, isInit) {
            @Override
            public void onFinished() {
                // Runs after success or failure, so the pull/load indicator is always cleared.
                super.onFinished();
                recycle_processing_list.setPullLoadMoreCompleted();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Counts are copied only for the type codes the filter manager knows; codes
                // missing from the response, or extra codes in it, are skipped. The map may be
                // empty and is still passed to addChildData.
                Map<String, WorkSheetCountInfo> listMap = new HashMap<>();
                if (jsonObject.optJSONObject("data").has("worksheetCount")) {
                    JSONObject worksheetCount = jsonObject.optJSONObject("data").optJSONObject("worksheetCount");
                    if (worksheetCount != null && worksheetCount.length() > 0) {
                        List<String> allTypeCode = selectManager.getAllTypeCode();
                        if (allTypeCode != null && allTypeCode.size() > 0) {
                            WorkSheetCountInfo workSheetInfo;
                            Gson gson = new Gson();
                            for (String code : allTypeCode) {
                                if (worksheetCount.has(code)) {
                                    workSheetInfo = gson.fromJson(worksheetCount.optString(code), WorkSheetCountInfo.class);
                                    listMap.put(code, workSheetInfo);
                                }
                            }
                        }
                    }
                }
                selectManager.addChildData(listMap);
                // The page counter and the clearing of old rows happen only here, so a failed
                // refresh keeps the list that is on screen.
                currentPageNo = pageNo;
                if (isRefresh) {
                    processAdapter.clearData();
                }
                List<WorkSheet> tempOrderList = null;
                if (jsonObject.optJSONObject("data").has("listDto")) {
                    // Rows are parsed from data.listDto.rows; without a listDto the list stays
                    // null and no rows are added.
                    tempOrderList = new Gson().fromJson(jsonObject.optJSONObject("data").optJSONObject("listDto").optString("rows"), new TypeToken<List<WorkSheet>>() {
                    }.getType());
                }
                // A full page of 20 means more may follow: 19 rows ends paging, while exactly 20
                // on the last page costs one more load that returns fewer rows.
                hasNextPageNo = tempOrderList != null && tempOrderList.size() == 20;
                processAdapter.addAllData(tempOrderList);
                // The empty view follows the adapter's whole list, not this page, so an empty
                // load-more page keeps earlier rows visible.
                recycle_processing_list.showNoDataView(processAdapter.dataList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void reqLoadProcessedOrderList(boolean isRefresh, boolean isInit) {
        final int pageNo = isRefresh ? 1 : currentProcessedPageNo + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharePreferUtil.getToken(mContext));
        // Unlike the processing list, this request is sent without a location fix and just leaves
        // out the coordinates.
        if (locationPoint != null) {
            params.put("longitudeDone", locationPoint.longitude);
            params.put("latitudeDone", locationPoint.latitude);
        }
        params.put("distance", 50000000);
        params.put("page", pageNo);
        params.put("rows", 20);
        // Because selectTime is set in onCreate, the year-month end-time filter is in practice
        // always sent.
        if (selectTime != 0) {
            params.put("processEndTime", DateUtils.formatTimeByMillisecond(selectTime, DateUtils.dateFormatYM));
        }
        if (processedSelect != null && StringUtils.isNotEmptyWithNull(processedSelect.getId())) {
            params.put("worksheetType", Integer.parseInt(processedSelect.getId()));
        }
        params.put("processStatus", OrderProcessStatusEnum.Processed.getKey());
        // The processed list always sorts by createTime descending; the sort buttons do not affect
        // it.
        params.put("isCheck", 1);
        params.put("sort", "createTime");
        params.put("order", "desc");

        HttpSecondUtil.post(BaseConfig.SELECT_ORDER_LIST_URL, params, new MyRequestCallBack(isInit, isInit) {
            @Override
            public void onFinished() {
                super.onFinished();
                recycle_processing_list_2.setPullLoadMoreCompleted();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                Map<String, WorkSheetCountInfo> listMap = new HashMap<>();
                if (jsonObject.optJSONObject("data").has("worksheetCount")) {
                    JSONObject worksheetCount = jsonObject.optJSONObject("data").optJSONObject("worksheetCount");
                    if (worksheetCount != null && worksheetCount.length() > 0) {
                        // Counts are read against selectManager2's type codes, so the processed
                        // tags get their own numbers apart from the processing tags.
                        List<String> allTypeCode = selectManager2.getAllTypeCode();
                        if (allTypeCode != null && allTypeCode.size() > 0) {
                            WorkSheetCountInfo workSheetInfo;
                            Gson gson = new Gson();
                            for (String code : allTypeCode) {
                                if (worksheetCount.has(code)) {
                                    workSheetInfo = gson.fromJson(worksheetCount.optString(code), WorkSheetCountInfo.class);
                                    listMap.put(code, workSheetInfo);
                                }
                            }
                        }
                    }
                }
                selectManager2.addChildData(listMap);
                // Same paging rule as the processing list, using currentProcessedPageNo, which is
                // updated only on success.
                currentProcessedPageNo = pageNo;
                if (isRefresh) {
                    processedAdapter.clearData();
                }
                List<WorkSheet> tempOrderList = null;
                if (jsonObject.optJSONObject("data").has("listDto")) {
                    tempOrderList = new Gson().fromJson(jsonObject.optJSONObject("data").optJSONObject("listDto").optString("rows"), new TypeToken<List<WorkSheet>>() {
                    }.getType());
                }
                // The 20-row check must stay equal to the "rows" value sent above, or paging stops
                // early or asks for extra pages.
                hasProcessedNextPageNo = tempOrderList != null && tempOrderList.size() == 20;
                processedAdapter.addAllData(tempOrderList);
                recycle_processing_list_2.showNoDataView(processedAdapter.dataList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
