/*
 * Binds ExRecord items to rows inflated from item_ex_record by supplying BaseAdapter's layout,
 * holder and per-row hooks. The nested ViewHolder gets its four TextViews through ButterKnife,
 * which applies the lookups in ExRecordAdapter$ViewHolder_ViewBinding.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.exlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdanix.app.main.dailywork.machine.base.adapter.BaseAdapter;
import com.valdanix.app.main.dailywork.machine.work.manager.exlist.bean.ExRecord;
import com.valdanix.app.ng.R;
import com.valdanix.common.utils.DateUtils;

import java.util.List;

/**
 * 兑换记录的列表
 */

public class ExRecordAdapter extends BaseAdapter<ExRecord, ExRecordAdapter.ViewHolder> {
	public ExRecordAdapter(Context context, List<ExRecord> dataList) {
		super(context, dataList);
	}

	@Override
	protected ViewHolder getViewHolder(View root) {
		return new ViewHolder(root);
	}

	@Override
	protected void bindData(ViewHolder holder, ExRecord object, int position) {
		holder.mTvGoodName.setText(object.productName);
		// createTime, a primitive long, is boxed with Long.valueOf before DateUtils formats it
		// into the row's time text.
		holder.mTvTime.setText(DateUtils.formatTimeToYMDHM(Long.valueOf(object.createTime)));
		holder.mTvUserInfo.setText(object.getUserInfo());
		holder.mTvPrice.setText(object.getFormatPrice());
	}

	@Override
	protected int getContentLayout() {
		return R.layout.item_ex_record;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_good_name)
		TextView mTvGoodName;
		/**
		 * tv_time resolves through com.valdanix.vb.R, not the app's R, so the id must exist in that
		 * module's resources.
		 */
		@BindView(com.valdanix.vb.R.id.tv_time)
		TextView mTvTime;
		@BindView(R.id.tv_user_info)
		TextView mTvUserInfo;
		@BindView(R.id.tv_price)
		TextView mTvPrice;

		ViewHolder(View itemView) {
			super(itemView);
			// Binding once here, per holder, means bindData can set text on the cached views
			// without a lookup for every row.
			ButterKnife.bind(this, itemView);
		}
	}
}
