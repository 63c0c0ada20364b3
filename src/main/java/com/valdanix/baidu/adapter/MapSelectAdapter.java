package com.valdanix.baidu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdanix.baidu.bean.SelectLocationInfo;
import com.valdanix.baidu.tools.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索结果列表
 */
public class MapSelectAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SelectLocationInfo> mData = new ArrayList<>();

    public MapSelectAdapter(Context context) {
        mContext = context;
    }

    public void addAllData(List<SelectLocationInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_map_select, parent, false);
        }
        SelectLocationInfo info = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(info.getAddress());
        return convertView;
    }
}
