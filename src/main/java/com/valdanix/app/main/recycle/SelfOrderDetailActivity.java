/*
 * Displays a past order, passed in as a Serializable HisDetail extra. initData fills the views
 * only after initIntent confirms the extra exists; otherwise initIntent shows a toast and
 * finishes. initBaseInfo writes the header texts, hides the weight line when no weight was
 * confirmed, and sums the counted items into a total that is shown only when positive. initGoodRv
 * lists each item's name, weight and price in a list that does not scroll vertically on its own.
 */
package com.valdanix.app.main.recycle;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.main.recycle.bean.HisDetail;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.BaseActivity;
import com.valdanix.binpoint.utils.Common;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.widget.recycleview.adapter.CommonAdapter;
import com.valdanix.widget.recycleview.adapter.ViewHolder;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SelfOrderDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_order_no)
	TextView mTvOrderNo;
	@ViewInject(R.id.tv_recycle_good)
	TextView mTvRecycleGood;
	@ViewInject(R.id.tv_pre_time)
	TextView mTvPreTime;
	@ViewInject(R.id.tv_price)
	TextView mTvPrice;
	@ViewInject(R.id.tv_price_real)
	TextView mTvPriceReal;
	@ViewInject(R.id.tv_sum_num_title)
	TextView mTvSumNumTitle;
	@ViewInject(R.id.tv_weight_title)
	TextView mTvWeightTitle;
	@ViewInject(R.id.tv_sum_num)
	TextView mTvSumNum;
	@ViewInject(R.id.rv_recycle_good)
	RecyclerView mRvRecycleGood;
	@ViewInject(R.id.rb_low)
	TextView mRbLow;

	private CommonAdapter<HisDetail.HisItem> mGoodAdapter;
	private List<HisDetail.HisItem> mGoodList;

	private HisDetail mOrderDetail;
	/**
	 * Total count of count-measured items; it starts at 0 and is filled once by initBaseInfo.
	 */
	private int mNumber;

	public static void start(Context context, HisDetail orderDetail) {
		Intent starter = new Intent(context, SelfOrderDetailActivity.class);
		starter.putExtra("OrderDetail",orderDetail);
		context.startActivity(starter);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_order_detail_self;
	}

	@Override
	protected String getToolbarTite() {
		return "\u8ba2\u5355\u8be6\u60c5";
	}

	@Override
	protected void initData() {
		ViewUtil.inject(this);

		// When initIntent returns false the activity is already finishing, so no view is touched
		// with a null detail.
		if (initIntent()) {
			initBaseInfo();
			initGoodRv();
		}
	}

	private boolean initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mOrderDetail = (HisDetail) intent.getSerializableExtra("OrderDetail");
			if (mOrderDetail != null) {
				return true;
			}
		}

		showToast("\u6570\u636e\u9519\u8bef");
		finish();
		return false;
	}

	private void initBaseInfo() {
		mTvOrderNo.setText(mOrderDetail.orderNo);
		mTvRecycleGood.setText(mOrderDetail.recycleObjectNameInfo);
		mTvPreTime.setText(DateUtils.formatTimeByMillisecond(mOrderDetail.createTime,
				DateUtils.dateFormatYMDHMS));
		mTvPrice.setText(mOrderDetail.initAmount + "\u5143");
		mTvPriceReal.setText(mOrderDetail.confirmAmount + "\u5143");

		// With no confirmed weight, both the weight title and its value are hidden; the value text
		// is still set afterwards.
		if (mOrderDetail.confirmWeight <= 0) {
			mTvWeightTitle.setVisibility(View.GONE);
			mRbLow.setVisibility(View.GONE);
		}
		mRbLow.setText(mOrderDetail.getWeightDes());

		if (mOrderDetail.list != null) {
			for (HisDetail.HisItem item : mOrderDetail.list) {
				// Only count-measured items add to the total, and each confirmWeight is cut to an
				// int first: items of 2.0 and 3.7 give 5. The count views keep their layout state
				// unless the total is above 0.
				if (item.isNumber()) {
					mNumber += (int) item.confirmWeight;
				}
			}
			if (mNumber > 0) {
				mTvSumNumTitle.setVisibility(View.VISIBLE);
				mTvSumNum.setVisibility(View.VISIBLE);
				mTvSumNum.setText(String.valueOf(mNumber));
			}
		}
	}

	private void initGoodRv() {
		mGoodList = new ArrayList<>();
		// The detail's items are added to a new list for the adapter; a null or empty list leaves
		// the adapter empty.
		if (Common.isNotEmpty(mOrderDetail.list)) {
			mGoodList.addAll(mOrderDetail.list);
		}

		mGoodAdapter = new CommonAdapter<HisDetail.HisItem>(mContext, R.layout.item_select_good, mGoodList) {
			@Override
			protected void convert(ViewHolder holder, HisDetail.HisItem item, int position) {
				holder.setText(R.id.tv_good_name, item.recycleObjectName);
				holder.setText(R.id.tv_good_weight, item.getFormatWeight());
				holder.setText(R.id.tv_good_des, item.getFormatPrice());
			}
		};
		// Vertical scrolling is turned off on the layout manager, so the list does not scroll on
		// its own.
		mRvRecycleGood.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		mRvRecycleGood.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_list, 1));
		mRvRecycleGood.setAdapter(mGoodAdapter);
	}
}
