/*
 * Pages through the replenishment records of the device whose id is stored in preferences, shown
 * in a pull-to-refresh list. Refresh and load-more share getData, which sends the page number,
 * device id and token to ADD_PRODUCT_RECORD and merges the returned rows into the adapter. Tapping
 * a row opens ReplenishRecordDetailActivity with that Record as an extra.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.main.dailywork.machine.base.adapter.BaseAdapter;
import com.valdanix.app.main.dailywork.machine.config.AppConstants;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.adapter.RecordAdapter;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.bean.Record;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.views.CnActionBar;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 补货记录: 当前设备的补货履历, 分页; 点击看详情.
 */
public class ReplenishRecordActivity extends CnBaseActivity {

    private PullLoadMoreRecyclerView mList;
    private RecordAdapter mAdapter;
    /**
     * Next page to request; it starts at 1 and only grows after a page that returned rows.
     */
    private int mPageNo = 1;

    @Override
    public int getContentViewById() {
        return R.layout.activity_replenish_record;
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("补货记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = findViewById(R.id.list);
        // Starts with no data; the first getData call fills it.
        mAdapter = new RecordAdapter(mContext, null);
        mAdapter.setOnItemClickListener((BaseAdapter.OnItemClickListener<Record>) (data, position) ->
                startActivity(new Intent(mContext, ReplenishRecordDetailActivity.class).putExtra(ReplenishRecordDetailActivity.EXTRA_RECORD, data)));
        mList.setLinearLayout();
        mList.getRecyclerView().addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_common_recyclerview, 1));
        mList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }

            @Override
            public void onLoadMore() {
                getData(false);
            }
        });
        mList.setAdapter(mAdapter);
        // Loads the first page at once instead of waiting for a pull.
        getData(true);
    }

    private void getData(boolean isRefresh) {
        if (isRefresh) {
            // Refresh restarts from page 1, so its response replaces the list instead of appending
            // to it.
            mPageNo = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", mPageNo);
        params.put("deviceId", SharePreferUtil.getDeviceId(mContext));
        params.put("token", SharePreferUtil.getToken(mContext));
        HttpSecondUtil.post(AppConstants.ADD_PRODUCT_RECORD, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                JSONObject data = jsonObject.optJSONObject("data");
                List<Record> list = data == null ? null : JsonUtils.fromJson(data.optString("rows"), new TypeToken<List<Record>>() {});
                // Example: after a refresh, a page 1 with rows replaces the list and sets mPageNo
                // to 2. A load-more that returns rows appends them and moves to 3. An empty
                // load-more leaves mPageNo unchanged and shows the no-more toast.
                if (list != null && list.size() > 0) {
                    if (mPageNo == 1) {
                        mAdapter.replaceData(list);
                    } else {
                        mAdapter.addAllData(list);
                    }
                    mPageNo++;
                } else if (mPageNo == 1) {
                    mAdapter.clearData();
                } else {
                    showToast("暂无更多数据");
                }
            }

            @Override
            public void onFinished() {
                // Runs after both success and failure, so the pull indicator always stops and the
                // empty view matches the adapter's final count.
                super.onFinished();
                mList.setPullLoadMoreCompleted();
                mList.showNoDataView(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
