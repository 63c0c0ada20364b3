/*
 * Lists day orders with their time period, their progress as text and on two progress bars, and a
 * nested list of check areas. Progress is clamped to 0–100 for both bars, but the text is clamped
 * only for negative values. The start-check bar is shown only while progress is below 100, and its
 * button opens the nearby-check-point screen for that order. Each row's nested WorkDayOrderAdapter
 * gets the order id before its areas load, so point taps inside it refer to this order.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.NearCheckPointActivity;
import com.valdanix.app.ng.page.entity.DayOrderInfo;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.views.LimitHeightListView;

public class WorkDayOrderNewAdapter extends CnBaseAdapter<DayOrderInfo, WorkDayOrderNewAdapter.WorkDayOrderViewHolder> {

    public WorkDayOrderNewAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_work_day_order_item_new;
    }

    @Override
    public WorkDayOrderViewHolder getViewHolder(View itemView) {
        return new WorkDayOrderViewHolder(itemView);
    }

    @Override
    public void initData(int position, WorkDayOrderViewHolder vh) {
        final DayOrderInfo orderInfo = getItem(position);

        vh.tv_period_time.setText(orderInfo.getTaskTime());
        // For example, -5 shows "0%" with empty bars, 120 shows "120%" with full bars, and 45
        // shows "45%" with both bars at 45.
        if (orderInfo.getProcessNum() < 0) {
            vh.tv_process.setText("0%");
            vh.process_view.setProgress(0);
            vh.progress_bar.setProgress(0);
        } else if (orderInfo.getProcessNum() > 100) {
            vh.tv_process.setText(String.valueOf(orderInfo.getProcessNum() + "%"));
            vh.process_view.setProgress(100);
            vh.progress_bar.setProgress(100);
        } else {
            vh.tv_process.setText(String.valueOf(orderInfo.getProcessNum() + "%"));
            vh.process_view.setProgress(orderInfo.getProcessNum());
            vh.progress_bar.setProgress(orderInfo.getProcessNum());
        }

        // The id is assigned before loading, so the nested adapter's point taps carry this order's
        // id.
        vh.orderAdapter.orderId = orderInfo.getId();
        vh.orderAdapter.addAllData(orderInfo.getListmap(), false);
        // The start-check bar hides at 100 or above. Negative progress still shows it.
        ViewMeasureUtils.initViewVisibilityWithGone(vh.ll_operation_layout, orderInfo.getProcessNum() < 100);
        vh.tv_start_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearCheckPointActivity.startActivity(mContext, orderInfo.getId());
            }
        });
    }

    class WorkDayOrderViewHolder {
        TextView tv_period_time;
        TextView tv_process;
        ProgressBar process_view;
        BGAProgressBar progress_bar;
        LimitHeightListView lv_list;
        TextView tv_start_check;
        LinearLayout ll_operation_layout;
        /**
         * One nested area adapter per row view, created with the holder and refilled on each bind.
         */
        private WorkDayOrderAdapter orderAdapter;

        WorkDayOrderViewHolder(View view) {
            tv_period_time = (TextView) view.findViewById(R.id.tv_period_time);
            tv_process = (TextView) view.findViewById(R.id.tv_process);
            process_view = (ProgressBar) view.findViewById(R.id.process_view);
            progress_bar = (BGAProgressBar) view.findViewById(R.id.progress_bar);
            lv_list = (LimitHeightListView) view.findViewById(R.id.lv_list);
            tv_start_check = (TextView) view.findViewById(R.id.tv_start_check);
            ll_operation_layout = (LinearLayout) view.findViewById(R.id.ll_operation_layout);

            orderAdapter = new WorkDayOrderAdapter(mContext);
            lv_list.setAdapter(orderAdapter);
        }
    }
}
