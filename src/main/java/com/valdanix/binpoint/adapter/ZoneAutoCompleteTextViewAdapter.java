/*
 * Feeds a filterable dropdown list of zones. It keeps a fixed list of all SimpleModel items and a
 * shown list, which the filter replaces with the items whose name contains the typed text,
 * ignoring case. getView, getItem and getClickItem all read the shown list. Their positions
 * therefore refer to the current filtered results, not to the original order.
 */
package com.valdanix.binpoint.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valdanix.binpoint.R;
import com.valdanix.binpoint.model.SimpleModel;
import com.valdanix.binpoint.utils.Common;

import java.util.ArrayList;

/**
 * 所有的区域的自动完成Adapter
 */
public class ZoneAutoCompleteTextViewAdapter extends BaseAdapter implements Filterable {
    private ArrayList<SimpleModel> showData = new ArrayList<SimpleModel>();
    /**
     * original is not changed after construction, so every filter pass starts from the full set of
     * zones. showData is what the dropdown displays.
     */
    private ArrayList<SimpleModel> original = new ArrayList<SimpleModel>();
    private Context mContext;

    public ZoneAutoCompleteTextViewAdapter(Context context, ArrayList<SimpleModel> mData) {
        mContext = context;
        // Both lists take copies of the items, so later changes to the caller's list do not reach
        // the adapter.
        showData.addAll(mData);
        original.addAll(mData);
    }

    @Override
    public int getCount() {
        return (Common.isListEmpty(showData)) ? 0 : showData.size();
    }

    @Override
    public Object getItem(int position) {
        return showData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_simple_tv, null);
        TextView showTv = (TextView) view.findViewById(R.id.item_simple_tv_name);
        showTv.setText(showData.get(position).name);
        return view;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Empty or null text returns the full original list, so clearing the field shows
                // every zone again.
                if (TextUtils.isEmpty(constraint)) {
                    results.count = original.size();
                    results.values = original;
                } else {
                    ArrayList<SimpleModel> newAl = new ArrayList<SimpleModel>();
                    for (SimpleModel model : original) {
                        // Both sides are lowercased before matching. For example, typing "ab"
                        // matches both "Lab A" and "CAB".
                        if (model.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            newAl.add(model);
                        }
                    }
                    results.count = newAl.size();
                    results.values = newAl;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // When nothing matches, showData keeps its previous contents and the adapter is
                // invalidated rather than emptied.
                if (results != null && results.count > 0) {
                    showData.clear();
                    showData.addAll((ArrayList<SimpleModel>) results.values);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // When the user picks an item, this name is the text written into the input field.
                return ((SimpleModel) resultValue).name;
            }

        };

        return filter;
    }

    /**
     * index is a position in the currently filtered list, not in the full zone list.
     */
    public SimpleModel getClickItem(int index) {//获取当前显示列表中的项
        return showData.get(index);
    }
}
