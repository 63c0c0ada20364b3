/*
 * Shows machine rows from the Deliver list. On a tap it stores the chosen machine's id, code and
 * name in shared preferences, then opens StocksActivity. Later screens that read the device id
 * from preferences therefore work on whichever machine was tapped last.
 */
package com.valdanix.app.main.dailywork.machine.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.main.dailywork.machine.base.adapter.BaseAdapter;
import com.valdanix.app.main.dailywork.machine.work.bean.Deliver;
import com.valdanix.app.main.dailywork.machine.work.manager.replenish.StocksActivity;
import com.valdanix.app.ng.R;
import com.valdanix.common.utils.SharePreferUtil;

import java.util.List;

/**
 * 兑换机列表: 名称, 编号, 地址, 距离. 点击一台设备即选定它 (设备id/编号/名称), 打开它的货架.
 */
public class DeliverAdapter extends BaseAdapter<Deliver, DeliverAdapter.ViewHolder> {

    public DeliverAdapter(Context context, List<Deliver> dataList) {
        super(context, dataList);
        setOnItemClickListener((OnItemClickListener<Deliver>) (data, position) -> {
            // All three values are saved before the start, so the next screen reads a complete
            // selection.
            SharePreferUtil.saveDeviceId(mContext, data.id);
            SharePreferUtil.saveDeviceCode(mContext, data.code);
            SharePreferUtil.saveDeviceName(mContext, data.name);
            mContext.startActivity(new Intent(mContext, StocksActivity.class));
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.item_deliver;
    }

    @Override
    protected ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    protected void bindData(ViewHolder holder, Deliver data, int position) {
        holder.mTvName.setText(data.name);
        holder.mTvCode.setText(data.code);
        // Estate name and address are joined by one space; a null part shows as the text null.
        holder.mTvAddress.setText(data.housingEstateName + " " + data.address);
        // Distances of 1000 m and up show in kilometres with one decimal, e.g. 1530 becomes 1.5km.
        // Smaller ones are truncated to whole metres, e.g. 999.8 becomes 999m.
        holder.mTvDistance.setText(data.distance >= 1000 ? String.format("%.1fkm", data.distance / 1000) : (long) data.distance + "m");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvCode, mTvAddress, mTvDistance;

        ViewHolder(View v) {
            super(v);
            mTvName = v.findViewById(R.id.tv_deliver_name);
            mTvCode = v.findViewById(R.id.tv_deliver_code);
            mTvAddress = v.findViewById(R.id.tv_deliver_address);
            mTvDistance = v.findViewById(R.id.tv_deliver_distance);
        }
    }
}
