/*
 * List adapter that shows each AreaNeighborhood as a single row holding only its name. Rows are
 * reused through convertView, and the text view is looked up through ViewHolder.
 */
package com.valdanix.app.main.personservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.app.main.personservice.bean.AreaNeighborhood;
import com.valdanix.base.adapter.ArrayAdapter;
import com.valdanix.base.adapter.ViewHolder;
import com.valdanix.common.utils.ConvertUtil;
import com.valdanix.vb.R;

import java.util.List;

public class SelectAreaNeighborhoodAdapter extends ArrayAdapter<AreaNeighborhood> {
  


	public SelectAreaNeighborhoodAdapter(Context context, List<AreaNeighborhood> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered. Passing null as the parent
			// means the layout's root params are not applied.
			convertView = mInflater.inflate(R.layout.adapter_dialog_select, null);
		}
		AreaNeighborhood mSelectValue = getItem(position);
		TextView tvSelectValue = ViewHolder.get(convertView, R.id.tv_select_value);
		tvSelectValue.setText(ConvertUtil.convertDefaultString(mSelectValue.name));
		
		return convertView;
	}
}
