/*
 * Shows a list of plain strings, one row each, with every row inflated from the adapter_room
 * layout and its name text view set to the string.
 */
package com.valdanix.app.main.personservice.fillter.adapater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.app.ng.R;
import com.valdanix.base.adapter.ArrayAdapter;
import com.valdanix.base.adapter.ViewHolder;

import java.util.List;

public class RoomAdapter extends ArrayAdapter<String> {
	
	public RoomAdapter(Context ctx, List<String> l) {
		super(ctx, l);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused as is; only a null convertView is inflated anew.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.adapter_room, null);
		}
		
		String name = getItem(position);
		TextView tv_name = ViewHolder.<TextView>get(convertView, com.valdanix.vb.R.id.tv_name);//名称
		tv_name.setText(name);
		
		return convertView;
	}

}
