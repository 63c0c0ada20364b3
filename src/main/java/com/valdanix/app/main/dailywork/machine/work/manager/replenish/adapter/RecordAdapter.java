/*
 * Shows replenishment records as list rows. BaseAdapter inflates item_replenish_record for each
 * row, and getViewHolder wraps that view in a ViewHolder whose fields ButterKnife fills. bindData
 * then copies one Record's product name, description, creation time and operator name into those
 * fields.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdanix.app.main.dailywork.machine.base.adapter.BaseAdapter;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.bean.Record;
import com.valdanix.app.ng.R;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.StringUtils;

import java.util.List;

public class RecordAdapter extends BaseAdapter<Record, RecordAdapter.ViewHolder> {

    public RecordAdapter(Context context, List<Record> dataList) {
        super(context, dataList);
    }

    @Override
    protected ViewHolder getViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }


    @Override
    protected void bindData(ViewHolder holder, Record item, int position) {
        // A record may carry only an on-shelf or only an off-shelf product. The on-shelf name is
        // shown unless StringUtils.isEmptyWithNull reports it empty, in which case the off-shelf
        // name is used.
        holder.mTvProductName.setText(StringUtils.isEmptyWithNull(item.onShelfProductName) ? item.offShelfProductName : item.onShelfProductName);
        holder.mTvOperateDes.setText(item.getDes());
        // createTime is a long that DateUtils.formatTimeToYMDHM turns into the row's display text.
        holder.mTvTime.setText(DateUtils.formatTimeToYMDHM(item.createTime));
        holder.mTvManName.setText(item.createManName);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.item_replenish_record;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_product_name)
        TextView mTvProductName;
        @BindView(R.id.tv_operate_des)
        TextView mTvOperateDes;
        /**
         * tv_time uses the com.valdanix.vb resource id, matching the other bindings for this view.
         */
        @BindView(com.valdanix.vb.R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_man_name)
        TextView mTvManName;

        ViewHolder(View view) {
            super(view);
            // Binding inside the constructor fills all four fields before bindData first runs on
            // this holder.
            ButterKnife.bind(this, view);
        }
    }
}
