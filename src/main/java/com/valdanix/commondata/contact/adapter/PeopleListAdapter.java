package com.valdanix.commondata.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdanix.commondata.R;
import com.valdanix.widget.tree.entity.PeopleAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * 按名称搜索得到的人员列表
 */
public class PeopleListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PeopleAttributes> mData = new ArrayList<>();

    public PeopleListAdapter(Context context) {
        mContext = context;
    }

    public void addAllData(List<PeopleAttributes> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PeopleAttributes getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.widgets_item_people, null);
        }
        TextView tvName = convertView.findViewById(R.id.tv_people_name);
        PeopleAttributes item = getItem(position);
        tvName.setText(item.staffName != null ? item.staffName : item.name);
        return convertView;
    }
}
