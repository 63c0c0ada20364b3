/*
 * Plain RecyclerView holder for one row view; its static get finds child views through the
 * per-view cache in ViewHolder.
 */
package com.valdanix.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 行持有者
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public static <V extends View> V get(View view, int id) {
        return ViewHolder.get(view, id);
    }
}
