/*
 * Lists DeviceFault entries from AppConstants.FAULT_LIST in a PullLoadMoreRecyclerView, page by
 * page. getData sends page, deviceCode and token. Its callback turns data.rows into DeviceFault
 * objects and feeds them to DeviceFaultAdapter, with mPageNo shared between the request builder
 * and the callback. Pull-to-refresh calls getData(true) to start over from page 1, and scrolling
 * to the end calls getData(false) for the next page. After each request, checkEmpty stops the
 * list's loading state and shows or hides the no-data view.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.fault;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.main.dailywork.machine.config.AppConstants;
import com.valdanix.app.main.dailywork.machine.work.manager.fault.adapter.DeviceFaultAdapter;
import com.valdanix.app.main.dailywork.machine.work.manager.fault.bean.DeviceFault;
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
 * 故障列表
 */

public class DeviceFaultActivity extends CnBaseActivity {
	@BindView(R.id.prv_fault)
	PullLoadMoreRecyclerView mPrvFault;

	private int mPageNo = 1;

	private DeviceFaultAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ButterKnife.bind(this) runs DeviceFaultActivity_ViewBinding, which finds prv_fault under
		// the window's decor view. mPrvFault is unset until then.
		ButterKnife.bind(this);
		initPrv();
		getData(true);
	}

	private void initPrv() {
		mAdapter = new DeviceFaultAdapter(mContext, null);
		mPrvFault.setLinearLayout();
		mPrvFault.getRecyclerView()
		          .addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_common_recyclerview, 1));
		mPrvFault.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				getData(true);
			}

			@Override
			public void onLoadMore() {
				getData(false);
			}
		});
		mPrvFault.setAdapter(mAdapter);
	}

	private void getData(boolean isRefresh) {
		Map<String, Object> params = new HashMap<>();
		// A load-more call leaves mPageNo alone, so it requests whatever page the last successful
		// response advanced it to.
		if (isRefresh) {
			mPageNo = 1;
		}
		params.put("page", mPageNo);
		params.put("deviceCode", SharePreferUtil.getDeviceCode(mContext));
		params.put("token", SharePreferUtil.getToken(mContext));
		HttpSecondUtil.post(AppConstants.FAULT_LIST, params, new MyRequestCallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				List<DeviceFault> list = JsonUtils.fromJson(jsonObject.optJSONObject("data").optString("rows"),
				                                            new TypeToken<List<DeviceFault>>() {});
				if (list != null && list.size() > 0) {
					if (mPageNo == 1) {
						mAdapter.replaceData(list);
					} else {
						mAdapter.addAllData(list);
					}
					// Advanced only when rows came back. With 20 rows on page 1, the counter
					// becomes 2 and the next load-more asks for page 2.
					mPageNo++;
				} else {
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
		if (mPrvFault != null) {
			mPrvFault.setPullLoadMoreCompleted();
			// The decision uses the adapter's current count, so a cleared first page leads to the
			// no-data view and any loaded rows hide it.
			if (mAdapter.getItemCount() > 0) {
				mPrvFault.showNoDataView(View.GONE);
			} else {
				mPrvFault.showNoDataView(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initActionBar(CnActionBar actionBar) {
		super.initActionBar(actionBar);
		actionBar.setTitle("故障列表");
	}

	@Override
	public int getContentViewById() {
		return R.layout.activity_device_fault;
	}
}
