package com.valdanix.app.main.personservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.app.main.personservice.bean.Depart;
import com.valdanix.app.ng.R;
import com.valdanix.base.adapter.ArrayAdapter;
import com.valdanix.base.adapter.ViewHolder;

import java.util.List;

public class DepartAdapter extends ArrayAdapter<Depart> {

	public DepartAdapter(Context ctx, List<Depart> l) {
		super(ctx, l);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused as is; a new one is inflated only when the list has none
		// to give back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_text_item, null);
		}

		Depart mDepart = getItem(position);

		// The row id comes from the com.valdanix.vb resource class, not this app's R, so the layout
		// must declare it under that id.
		TextView tv_name = ViewHolder.get(convertView, com.valdanix.vb.R.id.tv_name);
		tv_name.setText(mDepart.name);

		return convertView;
	}

}
