/*
 * Binds work orders into a timeline-style list. Each row shows the first photo or a placeholder,
 * the source, start time, fault type, current and previous handlers, address, an optional distance
 * and a severity badge. Severity is mapped through WorkOrderStatusEnum to the row background,
 * badge text color and badge background. Distance is computed with Baidu's DistanceUtil only when
 * both the device position from setCurrentPoint and the order's point exist. Connector views above
 * and below each row hide at the list ends, so the line starts at the first item and stops at the
 * last.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.WorkDayOrderInfo;
import com.valdanix.app.ng.page.entity.status.WorkOrderStatusEnum;
import com.valdanix.base.adapter.CnBaseRecycleAdapter;
import com.valdanix.base.adapter.RecyclerViewHolder;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.vc.constants.BaseConfig;

import java.util.List;

public class WorkDayOrderProcessAdapter extends CnBaseRecycleAdapter<WorkDayOrderInfo, WorkDayOrderProcessAdapter.WorkOrderViewHolder> {
    /**
     * Device location. It stays null until set, which hides every row's distance, and setting it
     * does not redraw the list by itself.
     */
    private LatLng currentPoint;

    public void setCurrentPoint(LatLng currentPoint) {
        this.currentPoint = currentPoint;
    }

    public WorkDayOrderProcessAdapter(Context ctx) {
        super(ctx);
    }


    @Override
    public int getItemId() {
        return R.layout.adapter_work_day_order_process_item;
    }

    @Override
    public WorkOrderViewHolder getViewHolder(RecyclerViewHolder viewHolder) {
        return new WorkOrderViewHolder(viewHolder);
    }

    @Override
    public void initView(WorkOrderViewHolder orderVh, int position) {
        WorkDayOrderInfo orderInfo = getData(position);
        // The enum looked up from the severity key supplies the three colors applied near the end
        // of this method.
        WorkOrderStatusEnum statusEnum = WorkOrderStatusEnum.getEnumByKey(orderInfo.getSeverity());

        List<String> photoList = orderInfo.getPhotoIdList();
        // Only the first photo id is turned into a web URL and shown. A null or empty list shows
        // the placeholder icon instead.
        if (photoList != null && photoList.size() > 0) {
            BitmapUtils.display(orderVh.iv_problem_img, BaseConfig.getWebImageUrl(photoList.get(0)), BitmapUtils.optionsDefaultBuilder.build());
        } else {
            orderVh.iv_problem_img.setImageResource(R.mipmap.ic_icon_none);
        }
        orderVh.tv_channel_name.setText(orderInfo.getFromTypeStr());
        // The start time, in milliseconds, is formatted with the year-month-day-hour-minute
        // pattern.
        orderVh.tv_time.setText(DateUtils.formatTimeByMillisecond(orderInfo.getProcessStartTime(), DateUtils.dateFormatYMDHM));
        orderVh.tv_error_info.setText(orderInfo.getBreakdownTypeStr());

        orderVh.tv_process_name.setText(orderInfo.getAssigneeName());
        orderVh.tv_processed_name.setText(orderInfo.getPreviousAssigneeNames());
        // The label and the name text are both keyed on the previous assignee ids, not the names,
        // so they appear or hide together.
        ViewMeasureUtils.initViewVisibilityWithGone(orderVh.tv_processed_prompt, StringUtils.isNotEmptyWithNull(orderInfo.getPreviousAssigneeIds()));
        ViewMeasureUtils.initViewVisibilityWithGone(orderVh.tv_processed_name, StringUtils.isNotEmptyWithNull(orderInfo.getPreviousAssigneeIds()));
        orderVh.tv_address.setText(orderInfo.getAddress());

        // The distance text is updated only when it is shown, so a hidden row may keep an older
        // value that is not visible.
        boolean isShow = currentPoint != null && orderInfo.getPoint() != null;
        ViewMeasureUtils.initViewVisibilityWithGone(orderVh.tv_distance, isShow);
        if (isShow) {
            // Straight-line distance between the two points, turned into display text by the
            // shared formatter.
            orderVh.tv_distance.setText(StringUtils.formartDistance(DistanceUtil.getDistance(currentPoint, orderInfo.getPoint())));
        }

        orderVh.ll_item_layout.setBackgroundResource(statusEnum.getBgColor());
        orderVh.tv_status.setText(orderInfo.getSeverityStr());
        orderVh.tv_status.setTextColor(getResColor(statusEnum.getTextColor()));
        orderVh.tv_status.setBackgroundResource(statusEnum.getTextBgColor());
        // For example, with 3 items, position 0 hides the top connector, position 2 hides the
        // bottom one, and position 1 shows both. A single item hides both.
        ViewMeasureUtils.initViewVisibilityWithGone(orderVh.view_top, position != 0);
        ViewMeasureUtils.initViewVisibilityWithGone(orderVh.view_bottom, position != getItemCount() - 1);
    }

    /**
     * Holds the row's child views, each looked up once through the base adapter's lookup.
     */
    class WorkOrderViewHolder {
        LinearLayout ll_item_layout;
        ImageView iv_problem_img;
        TextView tv_channel_name;
        TextView tv_time;
        TextView tv_error_info;
        TextView tv_process_name;
        TextView tv_processed_prompt;
        TextView tv_processed_name;
        TextView tv_rate_of_progress;
        TextView tv_status;
        TextView tv_address;
        TextView tv_distance;
        View view_top;
        View view_bottom;

        WorkOrderViewHolder(RecyclerViewHolder holder) {
            ll_item_layout = (LinearLayout) getViewByViewHolder(holder, R.id.ll_item_layout);
            iv_problem_img = (ImageView) getViewByViewHolder(holder, R.id.iv_problem_img);
            tv_channel_name = (TextView) getViewByViewHolder(holder, R.id.tv_channel_name);
            tv_time = (TextView) getViewByViewHolder(holder, R.id.tv_time);
            tv_error_info = (TextView) getViewByViewHolder(holder, R.id.tv_error_info);
            tv_process_name = (TextView) getViewByViewHolder(holder, R.id.tv_process_name);
            tv_processed_prompt = (TextView) getViewByViewHolder(holder, R.id.tv_processed_prompt);
            tv_processed_name = (TextView) getViewByViewHolder(holder, R.id.tv_processed_name);
            tv_rate_of_progress = (TextView) getViewByViewHolder(holder, R.id.tv_rate_of_progress);
            tv_status = (TextView) getViewByViewHolder(holder, R.id.tv_status);
            tv_address = (TextView) getViewByViewHolder(holder, R.id.tv_address);
            tv_distance = (TextView) getViewByViewHolder(holder, R.id.tv_distance);
            view_top = (View) getViewByViewHolder(holder, R.id.view_top);
            view_bottom = (View) getViewByViewHolder(holder, R.id.view_bottom);
        }
    }
}
