/*
 * Base RecyclerView adapter holding a list of items and one optional row-click listener. The item
 * count comes from the list, and every bound row gets a click handler that reports its position
 * and item to the listener. Subclasses create and fill rows, and must call super.onBindViewHolder
 * to keep the click.
 */
package com.valdanix.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：数据列表 + 行点击
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Public and mutable; callers that change it directly must notify the adapter themselves.
     */
    public List<T> dataList = new ArrayList<>();
    private OnItemClickListen<T> mOnItemClickListen;

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (list != null) {
            dataList.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the size check stops a click on a row
                // bound before the list shrank from throwing.
                if (mOnItemClickListen != null && position < dataList.size()) {
                    mOnItemClickListen.onClick(position, dataList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 追加数据
     */
    public void addAllData(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListen<T> listen) {
        mOnItemClickListen = listen;
    }

    public interface OnItemClickListen<T> {
        void onClick(int position, T item);
    }
}
