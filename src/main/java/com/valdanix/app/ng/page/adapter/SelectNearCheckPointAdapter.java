/*
 * Lists checkpoints in a recycler with a 1-based index and the name. When both the user's location
 * and the point's coordinates are known, it also shows the straight-line distance between them,
 * computed with the Baidu map utilities and formatted for display.
 */
package com.valdanix.app.ng.page.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valdanix.app.ng.R;
import com.valdanix.app.ng.page.entity.CheckPoint;
import com.valdanix.base.adapter.CnBaseRecycleAdapter;
import com.valdanix.base.adapter.RecyclerViewHolder;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.ViewMeasureUtils;

public class SelectNearCheckPointAdapter extends
		CnBaseRecycleAdapter<CheckPoint, SelectNearCheckPointAdapter.PointDeviceViewHolder> {

	/**
	 * Stays null until the host sets it. Setting it does not redraw the list, so rows already
	 * bound keep their old distance until they are bound again.
	 */
	private LatLng locationPoint;

	public void setLocationPoint(LatLng locationPoint) {
		this.locationPoint = locationPoint;
	}

	public SelectNearCheckPointAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public int getItemId() {
		return R.layout.adapter_select_near_check_point_item;
	}

	@Override
	public PointDeviceViewHolder getViewHolder(RecyclerViewHolder holder) {
		return new PointDeviceViewHolder(holder);
	}

	@Override
	public void initView(PointDeviceViewHolder vh, int position) {

		CheckPoint checkPoint = getData(position);

		vh.tv_index.setText(String.valueOf(position + 1));

		vh.tv_point_name.setText(checkPoint.getName());

		// The flag is true only when both coordinates exist, which also keeps null from ever
		// reaching the distance call.
		boolean showDistance = locationPoint != null;
		if (checkPoint.getPoint() == null)
			showDistance = false;

		ViewMeasureUtils.initViewVisibilityWithGone(vh.tv_distance, showDistance);

		// DistanceUtil returns metres; turning that into display text is left to StringUtils.
		if (showDistance)
			vh.tv_distance.setText(StringUtils.formartDistance(DistanceUtil.getDistance(locationPoint, checkPoint.getPoint())));
	}

	class PointDeviceViewHolder {

		TextView tv_index, tv_point_name, tv_distance;

		PointDeviceViewHolder(RecyclerViewHolder holder) {

			tv_index = (TextView) getViewByViewHolder(holder, R.id.tv_index);
			tv_point_name = (TextView) getViewByViewHolder(holder, R.id.tv_point_name);

			tv_distance = (TextView) getViewByViewHolder(holder, R.id.tv_distance);
		}
	}
}
