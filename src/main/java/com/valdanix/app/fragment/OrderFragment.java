/*
 * Shows a work order centre as two paged lists, pending orders and history orders, switched by a
 * second-level menu, each with its own adapter, status tag filter, page counter and next-page
 * flag. Loading depends on location: onActivityCreated builds the lists, time label and sort
 * header, then copyResume starts the Baidu locator, and each fix stores the point and refreshes
 * the pending list, which is never requested without a point. Both lists post to the same order
 * list URL at 20 rows per page but differ in status, check flag and sort. Each response also feeds
 * per-type counts into the matching tag filter, and a finished-order event refreshes the pending
 * list.
 */
package com.valdanix.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.CheckPointOverInspectionActivity;
import com.valdanix.app.ng.page.WorkDayOrderProcessActivity;
import com.valdanix.app.ng.page.WorkOrderDetailActivity;
import com.valdanix.app.ng.page.WorkOrderProcessActivity;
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
import com.valdanix.base.adapter.BaseRecyclerViewAdapter;
import com.valdanix.base.fragment.CnBaseFragment;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.views.CnActionBar;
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

/****************************************************************
 * @function 工单中心
 *
 *****************************************************************/
public class OrderFragment extends CnBaseFragment implements CopyLifeListener {

    /**
     * The two sort constants are only compared with sortIndex, so they just need distinct values
     * that also differ from the default 0.
     */
    private final static int SELECT_SORT_DISTANCE = 0x50;//距离排序
    private final static int SELECT_SORT_TIME = 0x0101;//时间排序
    /**
     * Shared by both sort options. Clicking the active option flips it, and switching to the other
     * option resets it to ascending.
     */
    private boolean isAscSort;//是否正序排列 true=正序，false=倒叙
    /**
     * Milliseconds of the history filter date. It is 0 only until initTimeLayout first runs, which
     * replaces it with the current time.
     */
    private long selectTime;
    /**
     * Starts at 0, which matches neither sort constant, so initSortLayout falls back to distance
     * ascending on first display.
     */
    private int sortIndex;

    private TextView tv_distance_sort;
    private ImageView iv_distance_sort;
    private TextView tv_time_sort;
    private ImageView iv_time_sort;

    /**
     * Tag chosen in the pending list's filter. A null value or an empty id sends no worksheetType,
     * so every type is listed.
     */
    private CloudFilterItem processSelect;//待处理类型
    private CloudFilterItem processedSelect;//历史工单类型

    private View contentView;
    /**
     * Set only by the location success callback. reqLoadOrderList returns early while it is null,
     * and reqLoadProcessedOrderList leaves out the coordinates.
     */
    private LatLng locationPoint;
    private CnActionBar action_order;
    private View ll_processing_layout;
    private View ll_processed_layout;
    private TextView tv_filter_time;
    private CnCloudLayoutNew cloud_tag_view;
    private LinearLayout ll_distance_sort_layout;
    private LinearLayout ll_time_sort_layout;
    private PullLoadMoreRecyclerView recycle_processing_list;
    private WorkOrderProcessAdapter processAdapter;
    private CnCloudLayoutNew cloud_tag_view_2;
    private PullLoadMoreRecyclerView recycle_processing_list_2;
    private WorkOrderProcessAdapter processedAdapter;

    /**
     * Last page loaded successfully for each list. Load-more asks for this value plus one, and the
     * value only moves forward when a response succeeds.
     */
    private int currentPageNo;
    /**
     * True when the last pending page came back full (20 rows). onLoadMore checks it before
     * issuing a request.
     */
    private boolean hasNextPageNo;
    private int currentProcessedPageNo;
    private boolean hasProcessedNextPageNo;

    /**
     * selectManager drives the pending tags and selectManager2 the history tags. Each also
     * supplies the type codes used to pick counts out of its own list's response.
     */
    private OrderStatusSelectManager selectManager;
    private OrderStatusSelectManager selectManager2;

    /**
     * Created in onActivityCreated, so it is null if the fragment is destroyed before that point;
     * onDestroy checks for this.
     */
    BaiduLocationManager locationManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are bound here, before onActivityCreated, because initViewLayout, initTimeLayout
        // and initSortLayout all use the fields that initView fills.
        contentView = inflater.inflate(R.layout.fragment_order_center, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The adapters must exist before the locator starts, because the success callback writes
        // the point into processAdapter straight away.
        initViewLayout();

        initTimeLayout();

        initSortLayout();

        locationManager = new BaiduLocationManager(mContext, 1);

        locationManager.setListener(new OnLocationBackListenerImpl(){
            @Override
            public void onSuccess(double latitude, double longitude, String address, BDLocation bdLocation) {
                // Each fix replaces the point and reloads page 1, so the distance fields in the
                // request always use the newest coordinates.
                locationPoint = new LatLng(latitude,longitude);

                processAdapter.setCurrentPoint(locationPoint);

                // Passes true for both arguments: it clears the pending list and passes the init
                // flag to the request callback.
                reqLoadOrderList(true, true);
            }

            @Override
            public void onFailed(int errorNo, String errorMessage) {
                super.onFailed(errorNo, errorMessage);
                // On failure no list is requested. The runnable given to the error view restarts
                // the locator, so a retry goes through the same success path.
                mMainOperation.showNetWorkErrorView(new Runnable() {
                    @Override
                    public void run() {
                        locationManager.start();
                    }
                });
            }
        });

        // Triggers the first load indirectly, because the pending list waits for a location fix.
        copyResume();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 开始定位
     */
    @Override
    public void copyResume() {
        // Shows the waiting view before starting, so the UI is busy until a callback arrives.
        mMainOperation.showRequestView("定位中...");
        locationManager.start();
    }

    /**
     * Only finds views and wires click handlers; it needs no adapters or location.
     */
    private void initView(View view) {

        tv_filter_time = (TextView) view.findViewById(R.id.tv_filter_time);
        ll_processing_layout = view.findViewById(R.id.ll_processing_layout);
        ll_processed_layout = view.findViewById(R.id.ll_processed_layout);
        cloud_tag_view = (CnCloudLayoutNew) view.findViewById(R.id.cloud_tag_view);
        cloud_tag_view_2= (CnCloudLayoutNew) view.findViewById(R.id.cloud_tag_view_2);

        recycle_processing_list = (PullLoadMoreRecyclerView) view.findViewById(R.id.recycle_processing_list);
        recycle_processing_list_2= (PullLoadMoreRecyclerView) view.findViewById(R.id.recycle_processing_list_2);

        ll_distance_sort_layout = (LinearLayout) view.findViewById(R.id.ll_distance_sort_layout);
        tv_distance_sort = (TextView) view.findViewById(R.id.tv_distance_sort);
        iv_distance_sort = (ImageView) view.findViewById(R.id.iv_distance_sort);
        ll_time_sort_layout = (LinearLayout) view.findViewById(R.id.ll_time_sort_layout);
        tv_time_sort = (TextView) view.findViewById(R.id.tv_time_sort);
        iv_time_sort = (ImageView) view.findViewById(R.id.iv_time_sort);

        action_order = (CnActionBar) view.findViewById(R.id.action_order);
        action_order.setTitle("工单中心");
        action_order.setLeftBtnVisibility(false);

        // All three areas share onClickListener, which switches on the view id.
        view.findViewById(R.id.ll_time_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_distance_sort_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_time_sort_layout).setOnClickListener(onClickListener);


    }

    /**
     * Builds the two lists with the same structure: pull-to-refresh reloads page 1, and load-more
     * asks for the next page only while the list's next-page flag is true. Otherwise it just ends
     * the loading animation.
     */
    private void initViewLayout() {
        processAdapter = new WorkOrderProcessAdapter(mContext);
        recycle_processing_list.setLinearLayout();
        recycle_processing_list.setAdapter(processAdapter);
        recycle_processing_list.setIsLoadMore(true);
        recycle_processing_list.setIsRefresh(true);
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
                    recycle_processing_list.setPullLoadMoreCompleted();
                }
            }
        });

        // History list setup mirrors the pending one but uses reqLoadProcessedOrderList and its
        // own page state.
        processedAdapter = new WorkOrderProcessAdapter(mContext);
        recycle_processing_list_2.setLinearLayout();
        recycle_processing_list_2.setAdapter(processedAdapter);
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

        // For history items, "work" opens the read-only detail page and "task" does nothing. Any
        // other flag, including null or empty, shows an unknown-order toast.
        processedAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListen<WorkSheet>() {
            @Override
            public void onClick(int position, WorkSheet item) {
                if(StringUtils.isNotEmptyWithNull(item.getFlag())){
                    if("work".equals(item.getFlag())){
                        WorkOrderDetailActivity.startActivity(mContext, item.getId());
                    }else  if("task".equals(item.getFlag())){
                    }else {
                        VorToast.showShort(mContext, "未知工单");
                    }
                }else {
                    VorToast.showShort(mContext,"未知工单");
                }
            }
        });
        processAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListen<WorkSheet>() {
            @Override
            public void onClick(int position, WorkSheet item) {
                // For pending items, "work" opens the processing page and "task" opens the
                // checkpoint inspection page. Any other or missing flag shows a toast.
                if(StringUtils.isNotEmptyWithNull(item.getFlag())){
                    if("work".equals(item.getFlag())){
                        WorkOrderProcessActivity.startActivity(mContext, item.getId());
                    }else  if("task".equals(item.getFlag())){
                        // A new UUID is generated on every tap and passed together with the item
                        // id.
                        CheckPointOverInspectionActivity.startActivity(mContext,
                                UUIDGenerator.getUUID(),item.getId());
                    }else {
                        VorToast.showShort(mContext, "未知工单");
                    }
                }else {
                    VorToast.showShort(mContext,"未知工单");
                }
            }
        });


        // Position 1 shows history; every other position shows the pending list.
        SecondMenuSelectManager selectMenuManager = new SecondMenuSelectManager(mContext, contentView.findViewById(R.id.include_menu));
        selectMenuManager.setOnSecondMenuFilterListener(new OnMenuFilterListener() {
            @Override
            public void onSelect(int position) {
                if (position == 1) {//历史工单
                    ll_processed_layout.setVisibility(View.VISIBLE);
                    ll_processing_layout.setVisibility(View.GONE);
                    // Loads a list only when its adapter is empty, so switching tabs back and
                    // forth does not reload data already shown.
                    if(processedAdapter.dataList.size() == 0){
                        reqLoadProcessedOrderList(true, true);
                    }
                } else {//待处理
                    ll_processed_layout.setVisibility(View.GONE);
                    ll_processing_layout.setVisibility(View.VISIBLE);
                    if(processAdapter.dataList.size() == 0){
                        reqLoadOrderList(true, true);
                    }
                }
            }
        });

        // Choosing a tag stores it and reloads the pending list from page 1. onDayTask opens the
        // daily order page instead of filtering.
        selectManager = new OrderStatusSelectManager(mContext, cloud_tag_view);
        selectManager.setSelectListener(new OnOrderStatusSelectListener() {
            @Override
            public void onSelect(CloudFilterItem typeInfo) {
                processSelect = typeInfo;
                reqLoadOrderList(true, true);
            }

            @Override
            public void onDayTask() {
                startActivity(WorkDayOrderProcessActivity.class);
            }
        }, "0");


        // Same as above for the history list; its selection goes to processedSelect and reloads
        // history from page 1.
        selectManager2 = new OrderStatusSelectManager(mContext, cloud_tag_view_2);
        selectManager2.setSelectListener(new OnOrderStatusSelectListener() {
            @Override
            public void onSelect(CloudFilterItem typeInfo) {
                processedSelect = typeInfo;
                reqLoadProcessedOrderList(true, true);
            }

            @Override
            public void onDayTask() {

            }
        });


    }

    /**
     * The date picker affects only the history list, and the two sort options affect only the
     * pending list.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.ll_time_layout://选择查询时间
                    Calendar calendar = Calendar.getInstance();
                    // Opens the picker on the current filter date; a zero value keeps the default
                    // calendar.
                    if (selectTime != 0) {
                        calendar.setTimeInMillis(selectTime);
                    }
                    new DateTimePickerManager.DateBuider(getActivity().getSupportFragmentManager())
                            .setSelectCal(calendar)
                            .disableDay().setDatePicker(new DatePicker.SimpleDatePickerListener() {

                        @Override
                        public void getSelectDate(int year, int month, int date) {
                            super.getSelectDate(year, month, date);
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months are zero-based, so the picker's month is treated as
                            // 1-based; for example, month 3 becomes Calendar.MARCH. The other
                            // fields keep the current time of day.
                            calendar.set(year, month - 1, date);
                            selectTime = calendar.getTimeInMillis();
                            initTimeLayout();
                            // Relabels the time area from the new selectTime, then reloads history
                            // page 1 with it as processEndTime.
                            reqLoadProcessedOrderList(true, true);

                        }
                    }).build();



                    break;
                case R.id.ll_distance_sort_layout://距离排序
                    // Example: distance is active and ascending. Clicking distance makes it
                    // descending, and then clicking time gives time ascending.
                    if (sortIndex != SELECT_SORT_DISTANCE) {//如果上次点击的不是该选项
                        isAscSort = true;
                    } else {
                        isAscSort = isAscSort ? false : true;
                    }
                    sortIndex = SELECT_SORT_DISTANCE;

                    initSortLayout();

                    // A sort change reloads page 1, because pages already loaded used the old
                    // order.
                    reqLoadOrderList(true, true);
                    break;
                case R.id.ll_time_sort_layout://时间排序
                    if (sortIndex != SELECT_SORT_TIME) {//如果上次点击的不是该选项
                        isAscSort = true;
                    } else {
                        isAscSort = isAscSort ? false : true;
                    }
                    sortIndex = SELECT_SORT_TIME;

                    initSortLayout();
                    reqLoadOrderList(true, true);
                    break;
            }
        }
    };

    /**
     * Marks the active option as selected, shows the asc or desc icon for it, and shows the gray
     * icon for the inactive option. Since isAscSort is shared, only the active option's arrow
     * reflects it.
     */
    private void initSortLayout() {

        // Covers the first call, when sortIndex is still 0, by defaulting to distance ascending.
        if (sortIndex != SELECT_SORT_DISTANCE && sortIndex != SELECT_SORT_TIME) {
            isAscSort = true;
            sortIndex = SELECT_SORT_DISTANCE;
        }

        tv_distance_sort.setSelected(sortIndex == SELECT_SORT_DISTANCE);
        tv_time_sort.setSelected(sortIndex == SELECT_SORT_TIME);

        //初始化排序icon
        ViewMeasureUtils.initImageViewResource(iv_distance_sort, sortIndex == SELECT_SORT_DISTANCE, isAscSort ? R.mipmap.ic_sort_light_asc_img : R.mipmap.ic_sort_light_desc_img, R.mipmap.ic_sort_gray_img);

        ViewMeasureUtils.initImageViewResource(iv_time_sort, sortIndex == SELECT_SORT_TIME, isAscSort ? R.mipmap.ic_sort_light_asc_img : R.mipmap.ic_sort_light_desc_img, R.mipmap.ic_sort_gray_img);

    }

    //时间布局
    private void initTimeLayout() {
        // On the first call it stores the current time and then calls itself. The second pass
        // takes the else branch, so the label ends up showing the formatted current time, and
        // later history requests include processEndTime.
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

    /**
     * Any non-null finished event reloads pending page 1 without passing the init flag, so a
     * processed order drops out of the list.
     */
    @Subscribe
    public void onReceiveEvent(WorkOrderFinishedEvent event) {
        if(event != null){
            reqLoadOrderList(true, false);
        }
    }


    /**
     * Page 1 on refresh, otherwise currentPageNo + 1. Example: after pages 1 and 2 have loaded,
     * load-more asks for page 3, and currentPageNo becomes 3 only if that request succeeds.
     */
    private void reqLoadOrderList(final boolean isRefresh, boolean isInit) {
        int pageNo = 1;
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo = currentPageNo + 1;
        }

        Map<String,Object> params = new HashMap<>();
        // The token is put in before the location check, but nothing is sent when there is no
        // point.
        params.put("access_token", SharePreferUtil.getToken(mContext));
        // locationPoint is set only by the location success callback. Without a fix no list
        // request is made; the success callback loads the list once a fix arrives.
        if (locationPoint == null) {
            recycle_processing_list.setPullLoadMoreCompleted();
            return;
        }
        params.put("longitudeDone",locationPoint.longitude);
        params.put("latitudeDone",locationPoint.latitude);
        params.put("page",pageNo);
        params.put("rows",20);
        // The tag id must parse as an integer; Integer.valueOf throws on any other text.
        if(processSelect != null && StringUtils.isNotEmptyWithNull(processSelect.getId())){
            params.put("worksheetType",Integer.valueOf(processSelect.getId()));
        }
        params.put("distance",50000000);
        params.put("processStatus", OrderProcessStatusEnum.Processing.getKey());
        params.put("isCheck",0);
        // Distance sort sends a fixed createTime desc order plus a separate distance order. Time
        // sort sends only createTime, in the chosen direction.
        if (sortIndex == SELECT_SORT_DISTANCE) {
            params.put("sort", "createTime" );
            params.put("order", "desc" );
            params.put("sortDistance", "distance" );
            params.put("orderDistance", isAscSort ? "asc" : "desc" );
        } else {
            params.put("sort","createTime");
            params.put("order", isAscSort ? "asc" : "desc" );
        }
        // Copied into a final local so the callback can record which page this response belongs
        // to.
        final int finalPageNo = pageNo;
        HttpSecondUtil.post(BaseConfig.SELECT_ORDER_LIST_URL, params, new MyRequestCallBack(isInit, isInit){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Counts are kept only for type codes the tag filter already knows; other keys in
                // worksheetCount are ignored. The map, even if empty, is always handed to the
                // filter.
                Map<String, WorkSheetCountInfo> data = new HashMap<>();
                if (jsonObject.optJSONObject("data").has("worksheetCount")) {
                    JSONObject jsonObj = jsonObject.optJSONObject("data").optJSONObject("worksheetCount");
                    if (jsonObj != null && jsonObj.length() > 0) {
                        List<String> typeCodes = selectManager.getAllTypeCode();
                        if (typeCodes != null && typeCodes.size() > 0) {
                            for (String code : typeCodes) {
                                if (jsonObj.has(code)) {
                                    data.put(code, new Gson().fromJson(jsonObj.optString(code), WorkSheetCountInfo.class));
                                }
                            }
                        }
                    }
                }
                selectManager.addChildData(data);

                // Updated only here, on success, so a failed load-more retries the same page next
                // time.
                currentPageNo = finalPageNo;
                // Refresh replaces the list, while a page loaded with load-more is appended to it.
                if (isRefresh) {
                    processAdapter.clearData();
                }
                // Stays null when the response has no listDto; the next-page flag then becomes
                // false.
                List<WorkSheet> rows = null;
                if (jsonObject.optJSONObject("data").has("listDto")) {
                    rows = new Gson().fromJson(jsonObject.optJSONObject("data").optJSONObject("listDto").optString("rows"),
                            new TypeToken<List<WorkSheet>>() {
                            }.getType());
                }
                // A full page of 20 means there may be more. For example, 20 rows allows another
                // load-more and 7 rows stops it, while an exact final 20 costs one extra request
                // that returns nothing.
                hasNextPageNo = rows != null && rows.size() == 20;
                processAdapter.addAllData(rows);
                // The empty view depends on the whole adapter list, not just this page, so an
                // empty later page keeps earlier rows visible.
                recycle_processing_list.showNoDataView(processAdapter.dataList.isEmpty()?View.VISIBLE:View.GONE);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success or failure, so the refresh and load-more indicators always
                // stop.
                recycle_processing_list.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Works like reqLoadOrderList but with its own page state and selectManager2. It is not gated
     * on location, uses a fixed createTime desc order, and can add the picked time as
     * processEndTime.
     */
    private void reqLoadProcessedOrderList(final boolean isRefresh, boolean isHttpDialog) {

        int pageNo = 1;
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo = currentProcessedPageNo + 1;
        }

        Map<String,Object> params = new HashMap<>();
        params.put("access_token", SharePreferUtil.getToken(mContext));
        // Coordinates are optional here, so history can load before any location fix arrives.
        if (locationPoint != null) {
            params.put("longitudeDone",locationPoint.longitude);
            params.put("latitudeDone",locationPoint.latitude);
        }
        params.put("distance",50000000);
        params.put("page",pageNo);
        params.put("rows",20);
        if(selectTime != 0){
            params.put("processEndTime",DateUtils.formatTimeByMillisecond(selectTime, DateUtils.dateFormatYM));
        }
        if(processedSelect != null && StringUtils.isNotEmptyWithNull(processedSelect.getId())){
            params.put("worksheetType",Integer.valueOf(processedSelect.getId()));
        }
        // The history list uses the processed status key and isCheck 1, where the pending list
        // uses the processing key and isCheck 0.
        params.put("processStatus", OrderProcessStatusEnum.Processed.getKey());
        params.put("isCheck",1);
        params.put("sort", "createTime" );
        params.put("order", "desc" );
        final int finalPageNo = pageNo;
        // isHttpDialog is passed for both callback arguments, as isInit is for the pending list.
        HttpSecondUtil.post(BaseConfig.SELECT_ORDER_LIST_URL, params, new MyRequestCallBack(isHttpDialog, isHttpDialog){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                Map<String, WorkSheetCountInfo> data = new HashMap<>();
                if (jsonObject.optJSONObject("data").has("worksheetCount")) {
                    JSONObject jsonObj = jsonObject.optJSONObject("data").optJSONObject("worksheetCount");
                    if (jsonObj != null && jsonObj.length() > 0) {
                        List<String> typeCodes = selectManager2.getAllTypeCode();
                        if (typeCodes != null && typeCodes.size() > 0) {
                            for (String code : typeCodes) {
                                if (jsonObj.has(code)) {
                                    data.put(code, new Gson().fromJson(jsonObj.optString(code), WorkSheetCountInfo.class));
                                }
                            }
                        }
                    }
                }
                selectManager2.addChildData(data);

                // As with the pending list, the page number moves forward only on success.
                currentProcessedPageNo = finalPageNo;
                if (isRefresh) {
                    processedAdapter.clearData();
                }
                List<WorkSheet> rows = null;
                if (jsonObject.optJSONObject("data").has("listDto")) {
                    rows = new Gson().fromJson(jsonObject.optJSONObject("data").optJSONObject("listDto").optString("rows"),
                            new TypeToken<List<WorkSheet>>() {
                            }.getType());
                }
                // Uses the same 20-row full-page rule as the pending list.
                hasProcessedNextPageNo = rows != null && rows.size() == 20;
                processedAdapter.addAllData(rows);
                recycle_processing_list_2.showNoDataView(processedAdapter.dataList.isEmpty()?View.VISIBLE:View.GONE);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Always stops the history list's refresh and load-more indicators, whatever the
                // result.
                recycle_processing_list_2.setPullLoadMoreCompleted();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the locator so no callback reaches this fragment after it is destroyed.
        if(locationManager != null){
            locationManager.onDestroy();
        }
    }

}
