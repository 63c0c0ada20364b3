/*
 * Binds SelectValue items to rows that show a name and a checkbox.
 */
package com.valdanix.widget.dialog.selectdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valdanix.base.R;
import com.valdanix.widget.dialog.entity.SelectValue;

import java.util.List;

/**
 * 选择框列表：名称 + 选中标记
 */
public class SelecValuesAdapter extends BaseAdapter {
    private Context mContext;
    private List<SelectValue> mList;

    /**
     * Keeps the list reference it is given, so later edits to that list appear after
     * notifyDataSetChanged.
     */
    public SelecValuesAdapter(Context context, List<SelectValue> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SelectValue getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated row is reused when a convert view is supplied. Both the text and the check
        // state are set on every call, so recycled rows never keep an earlier item's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.base_item_select_value, parent, false);
        }
        SelectValue value = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_select_name)).setText(value.name);
        ((CheckBox) convertView.findViewById(R.id.cb_select_check)).setChecked(value.check);
        return convertView;
    }
}
