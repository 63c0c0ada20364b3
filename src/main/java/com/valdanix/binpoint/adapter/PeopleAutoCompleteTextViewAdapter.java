/*
 * Backs an auto-complete field with a list of people and narrows it by name as the user types. The
 * constructor copies the given people into two lists: original stays fixed as the source for every
 * search, and showData holds what the drop-down currently shows. The Filter builds a match list
 * from original, and publishResults copies it into showData and refreshes the view. getCount,
 * getView and getClickItem all read showData, so the index of a clicked suggestion refers to the
 * list from the most recent published result.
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
import com.valdanix.binpoint.dbmodel.SelectedPeopleModel;
import com.valdanix.binpoint.utils.Common;

import java.util.ArrayList;
import java.util.List;

public class PeopleAutoCompleteTextViewAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private ArrayList<SelectedPeopleModel> showData = new ArrayList<>();
    /**
     * Filled once in the constructor and never changed afterwards. Every search runs against this
     * full list, not against the narrowed showData.
     */
    private ArrayList<SelectedPeopleModel> original = new ArrayList<>();


    public PeopleAutoCompleteTextViewAdapter(Context context, List<SelectedPeopleModel> mData) {
        mContext = context;
        showData.addAll(mData);
        original.addAll(mData);
    }
    @Override
    public int getCount() {
        return Common.isListEmpty(showData) ? 0 : showData.size();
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
        // A new row is inflated on every call instead of reusing convertView. Each row shows the
        // name followed by the department in brackets.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_tv, null);
        TextView showTv = (TextView) convertView.findViewById(R.id.item_simple_tv_name);
        SelectedPeopleModel selectedPeopleModel = showData.get(position);
        showTv.setText(selectedPeopleModel.name + "(" + selectedPeopleModel.deptName + ")");
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When nothing matches, the view is only invalidated and showData keeps its
                // previous contents.
                if (results != null && results.count > 0) {
                    showData.clear();
                    // An empty query passes original itself as the result. Clearing showData first
                    // and then copying keeps showData a separate list from original.
                    showData.addAll((ArrayList<SelectedPeopleModel>) results.values);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // An empty or null query returns everyone.
                if (TextUtils.isEmpty(constraint)) {
                    results.count = original.size();
                    results.values = original;
                } else {
                    ArrayList<SelectedPeopleModel> newAl = new ArrayList<SelectedPeopleModel>();
                    for ( SelectedPeopleModel model : original ) {
                        // Matching is a case-insensitive substring test on the name only. For
                        // example, a query of "li" matches "Li Ming" but does not match on the
                        // department.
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
            public CharSequence convertResultToString(Object resultValue) {

                // Picking a suggestion puts only the name into the text field, not the
                // "name(dept)" form shown in the list.
                return ((SelectedPeopleModel) resultValue).name;
            }
        };
        return filter;
    }

    public SelectedPeopleModel getClickItem(int index) {
        return showData.get(index);
    }
}
