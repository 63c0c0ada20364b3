/*
 * Adapts a list of CollectType items into list rows, drawing each type's name over a background
 * taken from its color string.
 */
package com.valdanix.app.main.dailywork.mycollect;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseAdapter;

public class CollectTypeAdapter extends CnBaseAdapter<CollectType, CollectTypeViewHolder> {

    /**
     * Prefix added when the color string has none, since Color.parseColor reads hex colors only
     * with a leading '#'.
     */
    private final static String JING = "#";

    public CollectTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {

        int size = super.getCount();

        return size;
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_select_type_item;
    }

    @Override
    public CollectTypeViewHolder getViewHolder(View convertView) {
        return new CollectTypeViewHolder(convertView);
    }

    @Override
    public void initData(int position, CollectTypeViewHolder holder) {
        CollectType info = getItem(position);

        holder.tvName.setText(info.name);
        // An empty or null color falls back to blue. Otherwise a string like "3A7BD5" becomes
        // "#3A7BD5". Color.parseColor throws IllegalArgumentException if the result still isn't a
        // color it can read.
        if (TextUtils.isEmpty(info.color)) {
            holder.tvName.setBackgroundColor(Color.BLUE);
        } else {
            if (info.color.contains(JING)) {
                holder.tvName.setBackgroundColor(Color.parseColor(info.color));
            } else {
                holder.tvName.setBackgroundColor(Color.parseColor(JING + info.color));
            }
        }
    }
}
