/*
 * Binds each WorkSheet to one row of a recycler list: it shows the first photo or a placeholder,
 * the current and earlier assignee names, creation time, remaining time and address. The severity
 * is mapped to a WorkOrderStatusEnum, and that one value picks the label texts, whether earlier
 * assignees show, and the row and badge colours. The optional currentPoint, set from outside, is
 * the only state shared across rows. It controls both the progress label and the distance line.
 * Setting it changes only rows bound after the call.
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
import com.valdanix.app.ng.page.entity.WorkSheet;
import com.valdanix.app.ng.page.entity.status.WorkOrderStatusEnum;
import com.valdanix.base.adapter.CnBaseRecycleAdapter;
import com.valdanix.base.adapter.RecyclerViewHolder;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.vc.constants.BaseConfig;

import java.util.List;

public class WorkOrderProcessAdapter extends
		CnBaseRecycleAdapter<WorkSheet, WorkOrderProcessAdapter.WorkOrderViewHolder> {


	/**
	 * User location shared by every row; while null the distance line stays hidden and the
	 * progress label is replaced in initView.
	 */
	private LatLng currentPoint;

	/**
	 * Only stores the point; rows already on screen keep their old distance until the adapter
	 * binds them again.
	 */
	public void setCurrentPoint(LatLng currentPoint) {
		this.currentPoint = currentPoint;
	}

	public WorkOrderProcessAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getItemId() {
		return R.layout.adapter_work_order_process_item;
	}

	@Override
	public WorkOrderViewHolder getViewHolder(RecyclerViewHolder holder) {
		return new WorkOrderViewHolder(holder);
	}

	@Override
	public void initView(final WorkOrderViewHolder orderVh, int position) {
		final WorkSheet orderInfo = getData(position);
		// The value found here drives both the label branch and the row colours further down.
		WorkOrderStatusEnum statusEnum = WorkOrderStatusEnum.getEnumByKey(orderInfo.getSeverity());
		List<String> photoIdList = orderInfo.getPhotoIdList();
		// Only the first photo id is shown. A null or empty list sets the placeholder explicitly,
		// so a reused row does not keep a previous item's image.
		if (photoIdList != null && photoIdList.size() > 0) {
			BitmapUtils.display(orderVh.iv_problem_img,
					BaseConfig.getWebImageUrl(photoIdList.get(0)),
					BitmapUtils.optionsDefaultBuilder.build());
		} else {
			orderVh.iv_problem_img.setImageResource(R.mipmap.ic_icon_none);
		}
		orderVh.tv_process_name.setText(orderInfo.getAssigneeName());
		orderVh.tv_processed_name.setText(orderInfo.getPreviousAssigneeNames());

		/*----------------控制是否显示转派人---------------*/
		ViewMeasureUtils.initViewVisibilityWithGone(orderVh.tv_processed_prompt,
				statusEnum != WorkOrderStatusEnum.OrderStatusDay && StringUtils.isNotEmptyWithNull(orderInfo.getPreviousAssigneeNames()));
		// Uses the same condition as the prompt above so the label and the names appear or
		// disappear together: they are hidden for day-type orders or when the earlier names are
		// null or empty.
		ViewMeasureUtils.initViewVisibilityWithGone(orderVh.tv_processed_name,
				statusEnum != WorkOrderStatusEnum.OrderStatusDay && StringUtils.isNotEmptyWithNull(orderInfo.getPreviousAssigneeNames()));


		// Both branches fill the same three label/value pairs. Day-type orders take the category
		// from the worksheet type, and all others take it from the source type.
		if (statusEnum == WorkOrderStatusEnum.OrderStatusDay) {
			orderVh.tv_channel_prompt.setText("日常任务：");
			orderVh.tv_channel_name.setText(orderInfo.getWorksheetTypeStr());
			orderVh.tv_error_prompt.setText("点位名称：");
			orderVh.tv_error_info.setText(orderInfo.getReportInfo());
			orderVh.tv_rate_of_prompt.setText("工作进展：");
		} else {
			orderVh.tv_channel_prompt.setText("工单渠道：");
			orderVh.tv_channel_name.setText(orderInfo.getFromTypeStr());
			orderVh.tv_error_prompt.setText("异常情况：");
			orderVh.tv_error_info.setText(orderInfo.getReportInfo());
			orderVh.tv_rate_of_prompt.setText("处理进展：");
		}
		orderVh.tv_time.setText(DateUtils.formatTimeByMillisecond(orderInfo.getCreateTime(), DateUtils.dateFormatYMDHM));
		// Must run after the branch above, because it overwrites whichever progress label that
		// branch set whenever no location is known.
		if (currentPoint == null) {
			orderVh.tv_rate_of_prompt.setText("办件用时：");
		}
		orderVh.tv_rate_of_progress.setText(orderInfo.getRemainTime());
		orderVh.tv_address.setText(orderInfo.getAddress());

		boolean isShow = false;
		// Distance needs both ends; if either point is null the view is set to GONE and its text
		// is left untouched.
		if (currentPoint != null && orderInfo.getPoint() != null) {
			isShow = true;
		}
		ViewMeasureUtils.initViewVisibilityWithGone(orderVh.tv_distance, isShow);
		if (isShow){
			double distance = DistanceUtil.getDistance(currentPoint,orderInfo.getPoint());
			orderVh.tv_distance.setText(String.valueOf("离自己" + StringUtils.formartDistance(distance)));
		}

		orderVh.ll_item_layout.setBackgroundResource(statusEnum.getBgColor());
		orderVh.tv_status.setText(orderInfo.getSeverityStr());
		orderVh.tv_status.setTextColor(getResColor(statusEnum.getTextColor()));
		orderVh.tv_status.setBackgroundResource(statusEnum.getTextBgColor());
		// Connector stubs link rows into one strip. With 3 items, row 0 hides its top stub, row 2
		// hides its bottom stub, and row 1 shows both.
		ViewMeasureUtils.initViewVisibilityWithGone(orderVh.view_top, position != 0);
		ViewMeasureUtils.initViewVisibilityWithGone(orderVh.view_bottom, position != getItemCount()-1);

	}

	class WorkOrderViewHolder {
		LinearLayout ll_item_layout;
		ImageView iv_problem_img;
		TextView tv_channel_prompt;
		TextView tv_channel_name;
		TextView tv_time;
		TextView tv_error_prompt;
		TextView tv_error_info;
		TextView tv_process_name;
		TextView tv_processed_prompt;
		TextView tv_processed_name;
		TextView tv_rate_of_prompt;
		TextView tv_rate_of_progress;
		TextView tv_status;
		TextView tv_address;
		TextView tv_distance;
		View view_top;
		View view_bottom;

		/**
		 * Every id looked up here must exist in the layout returned by getItemId.
		 */
		WorkOrderViewHolder(RecyclerViewHolder holder) {
			ll_item_layout= getViewByViewHolder(holder, R.id.ll_item_layout);
			iv_problem_img = getViewByViewHolder(holder, R.id.iv_problem_img);
			tv_channel_prompt = getViewByViewHolder(holder, R.id.tv_channel_prompt);
			tv_channel_name = getViewByViewHolder(holder, R.id.tv_channel_name);
			tv_time = getViewByViewHolder(holder, R.id.tv_time);
			tv_error_prompt = getViewByViewHolder(holder, R.id.tv_error_prompt);
			tv_error_info=getViewByViewHolder(holder, R.id.tv_error_info);
			tv_process_name=getViewByViewHolder(holder, R.id.tv_process_name);
			tv_processed_prompt=getViewByViewHolder(holder, R.id.tv_processed_prompt);
			tv_processed_name=getViewByViewHolder(holder, R.id.tv_processed_name);
			tv_rate_of_prompt=getViewByViewHolder(holder, R.id.tv_rate_of_prompt);
			tv_rate_of_progress=getViewByViewHolder(holder, R.id.tv_rate_of_progress);
			tv_status=getViewByViewHolder(holder, R.id.tv_status);
			tv_address = getViewByViewHolder(holder, R.id.tv_address);
			tv_distance = getViewByViewHolder(holder, R.id.tv_distance);
			view_top = getViewByViewHolder(holder, R.id.view_top);
			view_bottom = getViewByViewHolder(holder, R.id.view_bottom);
		}
	}

}
