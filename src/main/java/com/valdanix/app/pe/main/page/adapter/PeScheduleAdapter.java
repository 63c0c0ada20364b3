/*
 * Binds each scheduled item's planned date, time range, title, address and status text. It then
 * colors the left bar and the status text by status. A PreStart item whose planned window contains
 * the current time is colored as Starting, while its status text stays the one supplied with the
 * item.
 */
package com.valdanix.app.pe.main.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.pe.main.R;
import com.valdanix.app.pe.main.page.entity.PeInfo;
import com.valdanix.app.pe.main.page.entity.PeScheduleStatusEnum;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.DateUtils;

/**
 * 安排
 */

public class PeScheduleAdapter extends CnBaseAdapter<PeInfo, PeScheduleAdapter.PeScheduleViewHolder> {
    public PeScheduleAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_pe_schedule_item;
    }

    @Override
    public PeScheduleViewHolder getViewHolder(View convertView) {
        return new PeScheduleViewHolder(convertView);
    }

    @Override
    public void initData(int position, PeScheduleViewHolder holder) {
        PeInfo peInfo = getItem(position);

        holder.tvDate.setText(DateUtils.formatTimeToMd(peInfo.getStartTimePlan()));
        // Shows the planned start and end times joined by "~".
        holder.tvTime.setText(DateUtils.formatTimeToHm(peInfo.getStartTimePlan())+"~"+DateUtils.formatTimeToHm(peInfo.getEndTimePlan()));
        holder.tvTitle.setText(peInfo.getName());
        holder.tvAddress.setText(peInfo.getAddress());

        // The text comes from the item's own status string, so the Starting adjustment below
        // changes only the colors.
        holder.tvStatus.setText(peInfo.getPropagandaStatusStr());
        //未开始但当前在开始和结束之间的即为进行中
        PeScheduleStatusEnum statusEnum = PeScheduleStatusEnum.getEnumByKey(peInfo.getPropagandaStatus());
        long currentTime = DateUtils.getCurrTimeMillis();
        // Both ends are inclusive. With a start at 9:00, an end at 11:00 and the current time
        // 10:00, a PreStart item is colored as Starting; at 11:01 it keeps its PreStart colors.
        if (statusEnum == PeScheduleStatusEnum.PreStart && peInfo.getStartTimePlan() <= currentTime && currentTime <= peInfo.getEndTimePlan()) {
            statusEnum = PeScheduleStatusEnum.Starting;
        }

        // The enum supplies both the bar background and the text color resource.
        holder.viewLeftLine.setBackgroundResource(statusEnum.getViewBg());
        holder.tvStatus.setTextColor(getResColorById(statusEnum.getTextColor()));
    }

    /**
     * ViewHolder
     */
    class PeScheduleViewHolder {
        View viewLeftLine;
        TextView tvDate;
        TextView tvTime;
        TextView tvTitle;
        TextView tvAddress;
        TextView tvStatus;

        PeScheduleViewHolder(View view) {
            viewLeftLine = view.findViewById(R.id.view_left_line);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
