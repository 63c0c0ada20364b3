/*
 * Binds DeviceFault rows into the item_device_fault layout: name, description and creation time,
 * each in its own TextView held by the ViewHolder.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.fault.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.main.dailywork.machine.base.adapter.BaseAdapter;
import com.valdanix.app.main.dailywork.machine.work.manager.fault.bean.DeviceFault;
import com.valdanix.app.ng.R;
import com.valdanix.common.utils.DateUtils;

import java.util.List;

/**
 * 故障列表: 故障名称, 描述, 时间.
 */
public class DeviceFaultAdapter extends BaseAdapter<DeviceFault, DeviceFaultAdapter.ViewHolder> {

    public DeviceFaultAdapter(Context context, List<DeviceFault> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.item_device_fault;
    }

    @Override
    protected ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    protected void bindData(ViewHolder holder, DeviceFault data, int position) {
        holder.mTvName.setText(data.faultName);
        holder.mTvDes.setText(data.faultDescription);
        // createTime is a primitive long, so a missing value arrives as 0 and is still passed to
        // the formatter.
        holder.mTvTime.setText(DateUtils.formatTimeToYMDHM(data.createTime));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvDes, mTvTime;

        ViewHolder(View v) {
            super(v);
            mTvName = v.findViewById(R.id.tv_fault_name);
            mTvDes = v.findViewById(R.id.tv_fault_des);
            // The time view's id is taken from com.valdanix.vb.R rather than this module's R.
            mTvTime = v.findViewById(com.valdanix.vb.R.id.tv_time);
        }
    }
}
