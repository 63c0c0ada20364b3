/*
 * Shows a work order's steps as a vertical timeline in a list where each step can be expanded or
 * collapsed. addAllData marks only the first incoming step as expanded before the base adapter
 * stores the list. initData draws the connectors, the current or earlier step icon and the content
 * chosen by that flag. Tapping the expand icon flips the flag stored on the item and redraws every
 * row. The avatar options live in a static field that every constructor rebuilds, so all instances
 * share the latest options.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.WorkOrderProcessFlow;
import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.common.utils.DateUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.vc.constants.BaseConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * 类描述：工单流程适配器
 */
public class WorkOrderProcessFlowAdapter extends
		CnBaseAdapter<WorkOrderProcessFlow, WorkOrderProcessFlowAdapter.WorkOrderProcessFlowViewHolder> {

	/**
	 * Static, so it is shared by all instances and overwritten each time an adapter is
	 * constructed; initData relies on it being set.
	 */
	public static ImageOptions optionsDefaultBuilder; // 默认头像

	/**
	 * Mutates the flag on the caller's objects: index 0 becomes expanded and every other index
	 * collapsed. This applies to the first item of every list passed in. A null or empty argument
	 * hands an empty list to the base class.
	 */
	@Override
	public void addAllData(List<WorkOrderProcessFlow> WorkOrderProcessFlows, boolean isAdd) {
		List<WorkOrderProcessFlow> flows = new ArrayList<>();
		if (WorkOrderProcessFlows != null && WorkOrderProcessFlows.size() > 0) {
			for (int i = 0; i < WorkOrderProcessFlows.size(); i++) {
				WorkOrderProcessFlow flow = WorkOrderProcessFlows.get(i);
				boolean isExpand = false;
				if (i == 0) {   // 第一条默认展开
					isExpand = true;
				} else {
					isExpand = false;
				}
				flow.setExpand(isExpand);
				flows.add(flow);
			}
		}
		super.addAllData(flows, isAdd);
	}

	public WorkOrderProcessFlowAdapter(Context context) {
		super(context);
		// Circular avatar that shows the default head image while loading and on failure.
		optionsDefaultBuilder = new ImageOptions.Builder()
				.setLoadingDrawableId(R.mipmap.ic_head_default).setFailureDrawableId(R.mipmap.ic_head_default)
				.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).setUseMemCache(true).setCircular(true)
				.setIgnoreGif(false).build();
	}

	@Override
	public int getLayout() {
		return R.layout.adapter_work_order_process_flow_item;
	}

	@Override
	public WorkOrderProcessFlowViewHolder getViewHolder(View convertView) {
		return new WorkOrderProcessFlowViewHolder(convertView);
	}

	@Override
	public void initData(int position, WorkOrderProcessFlowViewHolder vh) {
		final WorkOrderProcessFlow workOrderProcessFlow = getItem(position);
		// INVISIBLE rather than GONE keeps each row's space, so the icon column stays aligned when
		// the first row drops its top line and the last row its bottom line.
		ViewMeasureUtils.initViewVisibilityWithInvisible(vh.line_top, position != 0);
		ViewMeasureUtils.initViewVisibilityWithInvisible(vh.line_bottom, position != getCount() -1);
		ViewMeasureUtils.initImageViewResource(vh.iv_process_img, position==0,R.mipmap.ic_current_progress,R.mipmap.ic_before_progress);
		ViewMeasureUtils.initViewVisibilityWithInvisible(vh.view_top, position != 0);
		ViewMeasureUtils.initViewVisibilityWithInvisible(vh.view_bottom, position != getCount()-1);
		// Avatar, divider and description are shown only for expanded steps.
		ViewMeasureUtils.initViewVisibilityWithGone(vh.iv_user_head, workOrderProcessFlow.isExpand());
		ViewMeasureUtils.initViewVisibilityWithGone(vh.view_middle_line, workOrderProcessFlow.isExpand());
		ViewMeasureUtils.initViewVisibilityWithGone(vh.tv_des, workOrderProcessFlow.isExpand());
		ViewMeasureUtils.initImageViewResource(vh.iv_expand, workOrderProcessFlow.isExpand(),R.mipmap.ic_expand_up_img,R.mipmap.ic_expand_down_img);

		vh.tv_process_time.setText(DateUtils.formatTimeByMillisecond(workOrderProcessFlow.getCreateTime(),DateUtils.dateFormatYMDHM));
		// Reset on every bind because a reused view may have been hidden by an earlier bind.
		vh.tv_log.setVisibility(View.VISIBLE);
		// Expanded rows name the assignee and show the transfer note, which is hidden when there
		// is no previous assignee. Collapsed rows name the previous assignee if one exists,
		// otherwise the assignee, and show the progress text instead.
		if (workOrderProcessFlow.isExpand()) {
			vh.tv_user_name.setText(workOrderProcessFlow.getAssigneeName());
			vh.tv_log.setText(String.valueOf("由" + workOrderProcessFlow.getPreviousAssigneeName() + "转派"));

			if (StringUtils.isEmptyWithNull(workOrderProcessFlow.getPreviousAssigneeName())) {
				vh.tv_log.setVisibility(View.GONE);
			}
		} else {
			if (StringUtils.isEmptyWithNull(workOrderProcessFlow.getPreviousAssigneeName())) {
				vh.tv_user_name.setText(workOrderProcessFlow.getAssigneeName());
			} else {
				vh.tv_user_name.setText(workOrderProcessFlow.getPreviousAssigneeName());
			}
			vh.tv_log.setText(workOrderProcessFlow.getProgressInfo());
		}
		vh.tv_des.setText(workOrderProcessFlow.getProgressInfo());
		// A new listener is set on each bind so it captures this row's item. Because the flag
		// lives on the item, expansion survives scrolling and view reuse.
		vh.iv_expand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				workOrderProcessFlow.setExpand(!workOrderProcessFlow.isExpand());
				notifyDataSetChanged();
			}
		});

		// A non-empty photo id loads the remote avatar with the shared circular options; otherwise
		// the default head is set so a reused view does not keep another step's avatar.
		if (StringUtils.isNotEmptyWithNull(workOrderProcessFlow.getPhotoId())) {
			BitmapUtils.display(vh.iv_user_head,BaseConfig.getWebImageUrl(workOrderProcessFlow.getPhotoId()),optionsDefaultBuilder);
		} else {
			vh.iv_user_head.setImageResource(R.mipmap.ic_head_default);
		}
	}

	class WorkOrderProcessFlowViewHolder {
		View line_top;
		ImageView iv_process_img;
		View line_bottom;
		View view_top;
		ImageView iv_user_head;
		TextView tv_user_name;
		TextView tv_log;
		TextView tv_process_time;
		View view_middle_line;
		TextView tv_des;
		ImageView iv_expand;
		View view_bottom;

		/**
		 * Every id looked up here must exist in the layout returned by getLayout.
		 */
		WorkOrderProcessFlowViewHolder(View view) {
			line_top = view.findViewById(R.id.line_top);
			iv_process_img = (ImageView) view.findViewById(R.id.iv_process_img);
			line_bottom = view.findViewById(R.id.line_bottom);
			view_top = view.findViewById(R.id.view_top);
			iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
			tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
			tv_log = (TextView) view.findViewById(R.id.tv_log);
			tv_process_time = (TextView) view.findViewById(R.id.tv_process_time);
			view_middle_line = view.findViewById(R.id.view_middle_line);
			tv_des = (TextView) view.findViewById(R.id.tv_des);
			iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
			view_bottom = view.findViewById(R.id.view_bottom);
		}
	}
}
