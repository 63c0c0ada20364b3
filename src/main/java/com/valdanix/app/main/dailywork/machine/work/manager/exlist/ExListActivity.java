/*
 * Shows a paged, pull-to-refresh list of ExRecord rows fetched from the AppConstants.DEVICE_EXLIST
 * endpoint. Each request posts the current page number along with the device code and token read
 * from SharePreferUtil. A refresh resets the page to 1, while load-more reuses the counter as it
 * stands. The response callback parses data.rows, replaces or appends the adapter's contents, and
 * advances mPageNo only when rows arrived. checkEmpty, run from onFinished, ends the pull or load
 * spinner and shows or hides the no-data view based on the adapter's item count.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.exlist;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.main.dailywork.machine.config.AppConstants;
import com.valdanix.app.main.dailywork.machine.work.manager.exlist.adapter.ExRecordAdapter;
import com.valdanix.app.main.dailywork.machine.work.manager.exlist.bean.ExRecord;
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
 * 兑换记录列表
 */

public class ExListActivity extends CnBaseActivity {
	@BindView(R.id.list)
	PullLoadMoreRecyclerView mList;

	/**
	 * Next page to request. It starts at 1, is reset by refresh and grows by one per non-empty
	 * response, so after pages 1 and 2 have loaded it reads 3.
	 */
	private int mPageNo = 1;

	private ExRecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding comes before initPrv, which touches mList, and initPrv comes before getData so
		// the callback finds mAdapter set.
		ButterKnife.bind(this);
		initPrv();
		getData(true);
	}

	private void initPrv() {
		mAdapter = new ExRecordAdapter(mContext, null);
		mList.setLinearLayout();
		mList.getRecyclerView()
		      .addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_common_recyclerview, 1));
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
	}

	private void getData(boolean isRefresh) {
		Map<String, Object> params = new HashMap<>();
		if (isRefresh) {
			mPageNo = 1;
		}
		params.put("page", mPageNo);
		params.put("deviceCode", SharePreferUtil.getDeviceCode(mContext));
		params.put("token", SharePreferUtil.getToken(mContext));
		HttpSecondUtil.post(AppConstants.DEVICE_EXLIST, params, new MyRequestCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				List<ExRecord> list = JsonUtils.fromJson(jsonObject.optJSONObject("data").optString("rows"),
				                                         new TypeToken<List<ExRecord>>() {});
				if (list != null && list.size() > 0) {
					// The check uses the counter, not the isRefresh flag, so a page-1 result
					// replaces old rows while later pages append.
					if (mPageNo == 1) {
						mAdapter.replaceData(list);
					} else {
						mAdapter.addAllData(list);
					}
					mPageNo++;
				} else {
					// An empty first page wipes stale rows so the no-data view can show. An empty
					// later page leaves the counter unchanged, so the next load-more asks for that
					// same page again.
					if (mPageNo == 1) {
						mAdapter.clearData();
					} else {
						showToast("暂无更多数据");
					}
				}
			}

			@Override
			public void onFinished() {
				checkEmpty();
				super.onFinished();
			}
		});
	}

	private void checkEmpty() {
		if (mList != null) {
			mList.setPullLoadMoreCompleted();
			if (mAdapter.getItemCount() > 0) {
				mList.showNoDataView(View.GONE);
			} else {
				mList.showNoDataView(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initActionBar(CnActionBar actionBar) {
		super.initActionBar(actionBar);
		actionBar.setTitle("兑换记录");
	}

	@Override
	public int getContentViewById() {
		return R.layout.activity_ex_list;
	}
}
