/*
 * Shows search results as rows, each with a SelectLocationInfo's name and address. The row view
 * itself serves as the holder, so the two TextViews are looked up on every bind.
 */
package com.valdanix.baidu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdanix.baidu.bean.SelectLocationInfo;
import com.valdanix.baidu.tools.R;
import com.valdanix.base.activity.CnBaseAdapter;

/**
 * 地图搜索结果列表
 */
public class MapSelectAdapter extends CnBaseAdapter<SelectLocationInfo, View> {

    public MapSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_map_select;
    }

    @Override
    public View getViewHolder(View convertView) {
        return convertView;
    }

    @Override
    public void initData(int position, View view) {
        // Positions are expected to lie inside the list, since getItem gives null past its end.
        SelectLocationInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(info.getName());
        ((TextView) view.findViewById(R.id.tv_address)).setText(info.getAddress());
    }
}
