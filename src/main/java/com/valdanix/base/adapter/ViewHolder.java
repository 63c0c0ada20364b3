/*
 * Caches child lookups by id in a SparseArray kept under a keyed tag on the row view.
 */
package com.valdanix.base.adapter;

import android.util.SparseArray;
import android.view.View;

import com.valdanix.base.R;

/**
 * 行内子视图缓存（存于行视图的 tag）
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <V extends View> V get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag(R.id.base_view_holder_tag);
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(R.id.base_view_holder_tag, holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // A null result is stored too, and because null reads as a miss, that id is searched
            // again on the next call.
            holder.put(id, child);
        }
        return (V) child;
    }
}
