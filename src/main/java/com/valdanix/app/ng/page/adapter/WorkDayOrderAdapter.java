/*
 * Lists check areas, each row showing the estate name with its point count, an inspected count,
 * and a collapsible nested list of check points. Expansion state lives on each CheckAreaInfo item,
 * not in the views: tapping the arrow flips the flag and rebinds every row. Each row holder owns a
 * nested point adapter that is refilled on each bind. The adapter also gets a listener that opens
 * the inspection screen with this adapter's orderId and the tapped point's id.
 * WorkDayOrderNewAdapter sets orderId before loading the areas.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.CheckPointOverInspectionActivity;
import com.valdanix.app.ng.page.entity.CheckAreaInfo;
import com.valdanix.app.ng.page.entity.DayCheckPoint;
import com.valdanix.app.ng.page.listener.DayOrderCheckPointOperationListener;
import com.valdanix.app.ng.page.listener.DayWorkOrderCheckOperationListener;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.views.LimitHeightListView;

public class WorkDayOrderAdapter extends CnBaseAdapter<CheckAreaInfo, WorkDayOrderAdapter.WorkDayOrderViewHolder> {
    private DayWorkOrderCheckOperationListener operationListener;
    /**
     * Read when a point is tapped, not when the row is bound, so it must be set before the user
     * can tap.
     */
    public String orderId;

    public void setOperationListener(DayWorkOrderCheckOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public WorkDayOrderAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_work_day_order_item;
    }

    @Override
    public WorkDayOrderViewHolder getViewHolder(View itemView) {
        return new WorkDayOrderViewHolder(itemView);
    }

    @Override
    public void initData(int position, WorkDayOrderViewHolder vh) {
        final CheckAreaInfo orderInfo = getItem(position);

        // For example, an estate named North with 3 points shows "North-3处".
        vh.tv_check_point.setText(orderInfo.getHousingEstateName() + "-" + orderInfo.getDateListSize() + "处");
        vh.tv_checked_num.setText(String.valueOf(orderInfo.getXjNum()));
        // Shows the up arrow when the area is expanded and the down arrow when it is collapsed.
        ViewMeasureUtils.initImageViewResource(vh.iv_expand, orderInfo.isExpand(), R.mipmap.ic_expand_up_img, R.mipmap.ic_expand_down_img);
        // Replaces the nested list's data with this area's points each time the row is bound.
        vh.pointAdapter.addAllData(orderInfo.getDateList(), false);
        // The divider and the nested list follow the same flag. GONE removes them from layout, so
        // collapsed rows shrink.
        if (orderInfo.isExpand()) {
            vh.view_line.setVisibility(View.VISIBLE);
            vh.lv_check_point.setVisibility(View.VISIBLE);
        } else {
            vh.view_line.setVisibility(View.GONE);
            vh.lv_check_point.setVisibility(View.GONE);
        }

        vh.iv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag on the data item and then redraws the whole list. The views are
                // never changed directly here, so the state survives view recycling.
                orderInfo.setExpand(!orderInfo.isExpand());
                notifyDataSetChanged();
            }
        });
        // A new listener is installed on each bind, so a reused holder always opens the screen for
        // its current area's points.
        vh.pointAdapter.setOperationListener(new DayOrderCheckPointOperationListener() {
            @Override
            public void goCheck(DayCheckPoint checkPoint) {
                CheckPointOverInspectionActivity.startActivity(mContext, orderId, checkPoint.getId());
            }
        });
    }

    /**
     * Creates one nested point adapter per row view and attaches it to the inner list. The adapter
     * is reused across rebinds.
     */
    class WorkDayOrderViewHolder {
        TextView tv_check_point;
        TextView tv_checked_num;
        ImageView iv_expand;
        View view_line;
        LimitHeightListView lv_check_point;
        DayOrderCheckPointAdapter pointAdapter;

        WorkDayOrderViewHolder(View view) {
            tv_check_point = view.findViewById(R.id.tv_check_point);
            tv_checked_num = (TextView) view.findViewById(R.id.tv_checked_num);
            iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
            view_line = view.findViewById(R.id.view_line);
            lv_check_point = (LimitHeightListView) view.findViewById(R.id.lv_check_point);

            pointAdapter = new DayOrderCheckPointAdapter(mContext);
            lv_check_point.setAdapter(pointAdapter);
        }
    }
}
