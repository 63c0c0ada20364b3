/*
 * Shows a paged list of the devices for one point, fetched from the server 20 rows at a time, with
 * pull-to-refresh and load-more. In single-select mode a tapped device is posted on the EventBus
 * and the screen closes. In multi-select mode taps go to the adapter's selected ids, and the right
 * action-bar button posts the selected list. currentPageNo and hasNextPageNo are paging state, and
 * only a successful response updates them.
 */
package com.valdanix.app.ng.page.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.adapter.PointDeviceAdapter;
import com.valdanix.app.ng.page.entity.PointDevice;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.adapter.BaseRecyclerViewAdapter;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 选择设备Activity
 */
public class SelectDeviceActivity extends CnBaseActivity {

    private String pointId;

    private PointDeviceAdapter deviceAdapter;
    private int currentPageNo;
    private boolean hasNextPageNo;
    private PullLoadMoreRecyclerView recycle_view_list;
    private boolean isSingleSelect; // 是否为单选

    /**
     * Starts the screen only when pointId is non-empty; otherwise it shows a toast. selectIds is a
     * comma-joined id string, and the extra keys must match the ones onCreate reads.
     */
    public static void startActivity(Context mContext, String pointId, boolean singleSelect, String selectIds) { // 启动方法
        if (StringUtils.isNotEmptyWithNull(pointId)) {
            Intent intent = new Intent(mContext, SelectDeviceActivity.class);
            intent.putExtra("IntentModel", pointId);
            intent.putExtra("singleSelect", singleSelect);
            intent.putExtra("selectIds", selectIds);
            mContext.startActivity(intent);
        } else {
            VorToast.showShort(mContext, "请传入点位信息!");
        }
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_select_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("选择设备");
        pointId = getIntent().getStringExtra("IntentModel"); // 获取点位ID
        // A missing extra defaults to single select, and the save button is shown only in
        // multi-select mode.
        isSingleSelect = getIntent().getBooleanExtra("singleSelect", true); // 获取是否为单选
        mActionBar.setRightBtnVisibility(!isSingleSelect);
        String selectIds = getIntent().getStringExtra("selectIds"); // 获取已选的设备ID
        // This check also covers intents that were not built through startActivity.
        if (StringUtils.isEmptyWithNull(pointId)) {
            VorToast.showShort(mContext, "数据异常，请传入点位Id");
            finish();
        } else {
            initView();
            initViewLayout();
            // Must run after initViewLayout, which creates deviceAdapter; for example "3,7"
            // preselects ids "3" and "7".
            if (StringUtils.isNotEmptyWithNull(selectIds)) { // 设置已选数据
                String[] ids = selectIds.split(",");
                deviceAdapter.addSelectIdList(ids);
            }
            // The first load is a refresh, so it always asks for page 1.
            reqLoadDeviceList(true, true);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        recycle_view_list = (PullLoadMoreRecyclerView) findViewById(R.id.recycle_view_list);
    }

    /**
     * 初始化View样式
     */
    private void initViewLayout() {
        deviceAdapter = new PointDeviceAdapter(mContext);
        recycle_view_list.setLinearLayout();
        recycle_view_list.setAdapter(deviceAdapter);
        recycle_view_list.setIsLoadMore(true);
        recycle_view_list.setIsRefresh(true);
        recycle_view_list.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                reqLoadDeviceList(true, false);
            }

            @Override
            public void onLoadMore() {
                // When no request is sent, the load-more indicator is stopped here, because no
                // callback will stop it.
                if (hasNextPageNo) {
                    reqLoadDeviceList(false, false);
                } else {
                    VorToast.showShort(mContext, "没有更多数据了！");
                    recycle_view_list.setPullLoadMoreCompleted();
                }
            }
        });
        deviceAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListen<PointDevice>() {
            @Override
            public void onClick(int position, PointDevice item) {
                // Single select returns the PointDevice object itself; multi select only records
                // its id in the adapter.
                if (isSingleSelect) {
                    EventBus.getDefault().post(item);
                    finish();
                } else {
                    deviceAdapter.addSelectId(item.getId());
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void reqLoadDeviceList(final boolean isRefresh, boolean isInit) {
        // With currentPageNo = 2, load-more asks for page 3. The page number only advances on
        // success, so a failed load-more asks for the same page again.
        final int pageNo = isRefresh ? 1 : (currentPageNo + 1);

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharePreferUtil.getToken(mContext));
        params.put("positionId", pointId);
        params.put("page", pageNo);
        // This page size must stay equal to the 20 used for hasNextPageNo below.
        params.put("rows", 20);

        HttpSecondUtil.post(BaseConfig.SELECT_DEVICE_LIST_URL, params, new MyRequestCallBack(isInit, isInit) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                currentPageNo = pageNo;
                List<PointDevice> list = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<PointDevice>>() {
                }.getType());
                // Only a refresh clears the old rows; load-more appends to them.
                if (isRefresh) {
                    deviceAdapter.clearData();
                }
                deviceAdapter.addAllData(list);
                // A full page means more pages may follow. With 45 devices the pages hold 20, 20
                // and 5, so hasNextPageNo is false after page 3. A null list also counts as the
                // last page.
                hasNextPageNo = (list != null && list.size() == 20);
                recycle_view_list.showNoDataView(deviceAdapter.dataList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Ends the refresh or load-more animation once the request is over.
                recycle_view_list.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * 保存Action
     */
    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setRightText("保存");
        actionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                List<PointDevice> list = deviceAdapter.getSelectData();
                // A null or empty selection is refused with a toast; otherwise the whole List is
                // posted.
                if (list == null || list.size() == 0) {
                    showToast("请选择设备!");
                } else {
                    EventBus.getDefault().post(list);
                    finish();
                }
            }
        });
    }
}
