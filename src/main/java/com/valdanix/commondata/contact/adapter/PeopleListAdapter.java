/*
 * Binds people found by a name search to list rows, showing one name per row.
 */
package com.valdanix.commondata.contact.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdanix.base.activity.CnBaseAdapter;
import com.valdanix.commondata.R;
import com.valdanix.widget.tree.entity.PeopleAttributes;

/**
 * 按名称搜索得到的人员列表
 */
public class PeopleListAdapter extends CnBaseAdapter<PeopleAttributes, View> {

    public PeopleListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.widgets_item_people;
    }

    @Override
    public View getViewHolder(View convertView) {
        return convertView;
    }

    @Override
    public void initData(int position, View view) {
        // staffName wins whenever it is not null, even if it is empty. In that case the row shows
        // blank rather than falling back to name.
        PeopleAttributes item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_people_name)).setText(item.staffName != null ? item.staffName : item.name);
    }
}
