/*
 * Lists collection points with name and code, plus a third line that depends on one adapter-wide
 * mode flag. In collected mode it shows date and weight; otherwise it shows distance.
 */
package com.valdanix.app.main.dailywork.mycollect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.main.dailywork.machine.base.adapter.BaseAdapter;
import com.valdanix.app.ng.R;

import java.util.List;

/**
 * 收集记录: 已收集 (收集时间, 重量) 或未收集 (距离) 的收集点.
 */
public class CollectRecordListAdapter extends BaseAdapter<CollectRecord, CollectRecordListAdapter.ViewHolder> {

    /**
     * Defaults to the collected view.
     */
    private boolean isCollect = true;

    public CollectRecordListAdapter(Context context, List<CollectRecord> dataList) {
        super(context, dataList);
    }

    /**
     * Only affects rows when they are next bound; this method does not call notifyDataSetChanged
     * itself.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.item_collect_record;
    }

    @Override
    protected ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    protected void bindData(ViewHolder holder, CollectRecord data, int position) {
        holder.mTvName.setText(data.pointName);
        holder.mTvCode.setText(data.pointCode);
        // Distance is cast to long, so 12.9 shows as 距离 12 米; weight is printed as stored,
        // followed by kg.
        holder.mTvInfo.setText(isCollect ? data.collectDate + "  " + data.collectWeight + " kg" : "距离 " + (long) data.collectDistance + " 米");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvCode, mTvInfo;

        ViewHolder(View v) {
            super(v);
            mTvName = v.findViewById(R.id.tv_point_name);
            mTvCode = v.findViewById(R.id.tv_point_code);
            mTvInfo = v.findViewById(R.id.tv_collect_info);
        }
    }
}
