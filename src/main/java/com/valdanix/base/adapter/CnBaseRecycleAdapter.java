/*
 * Adds a per-row holder step to the base adapter. onCreateViewHolder inflates the layout id from
 * the no-argument getItemId, builds the subclass's holder object and stores it as the row view's
 * plain tag. onBindViewHolder reads that tag back and passes it with the position to initView. The
 * helpers add, remove or replace items, each followed by a full notifyDataSetChanged.
 */
package com.valdanix.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 适配器：getItemId 给出行布局，getViewHolder 建立行视图持有者，initView 填充
 */
public abstract class CnBaseRecycleAdapter<T, VH> extends BaseRecyclerViewAdapter<T> {

    public CnBaseRecycleAdapter(Context context) {
        super(context, null);
    }

    /**
     * Returns a layout resource id; it is a separate overload from the inherited getItemId(int).
     */
    public abstract int getItemId();

    public abstract VH getViewHolder(RecyclerViewHolder holder);

    public abstract void initView(VH vh, int position);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(mInflater.inflate(getItemId(), parent, false));
        // Uses the single-argument tag, so it does not clash with the keyed tag that
        // ViewHolder.get uses.
        holder.itemView.setTag(getViewHolder(holder));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Calling super first keeps the row click handler attached.
        super.onBindViewHolder(holder, position);
        initView((VH) holder.itemView.getTag(), position);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getViewByViewHolder(RecyclerViewHolder holder, int id) {
        return (V) holder.itemView.findViewById(id);
    }

    public T getData(int position) {
        return dataList.get(position);
    }

    public List<T> getData() {
        return dataList;
    }

    public int getResColor(int colorRes) {
        return mContext.getResources().getColor(colorRes);
    }

    public void addData(T data) {
        dataList.add(data);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    public void removeData(T data) {
        dataList.remove(data);
        notifyDataSetChanged();
    }

    /**
     * 替换为新数据
     */
    public void replaceData(List<T> list) {
        dataList.clear();
        addAllData(list);
    }

    /**
     * 无数据时 VISIBLE，否则 GONE（给“暂无数据”视图）
     */
    public int getNoneDataView() {
        return dataList.isEmpty() ? View.VISIBLE : View.GONE;
    }
}
