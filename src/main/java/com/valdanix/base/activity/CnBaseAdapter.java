/*
 * Generic list adapter that owns its list of T. getView inflates getLayout() only when no row is
 * recycled, stores the holder from getViewHolder as the row's tag, and passes that holder to
 * initData for each position. The add, replace, remove and clear methods each call
 * notifyDataSetChanged.
 */
package com.valdanix.base.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：getLayout 给出行布局，getViewHolder 建立行视图持有者（作为 tag 复用），initData 填充
 */
public abstract class CnBaseAdapter<T, VH> extends BaseAdapter {
    protected Context mContext;
    /**
     * getData returns this list itself, so a caller that changes it directly must call
     * notifyDataSetChanged.
     */
    private List<T> mDataList = new ArrayList<>();

    public CnBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayout();

    public abstract VH getViewHolder(View convertView);

    public abstract void initData(int position, VH vh);

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * 超出范围返回 null（子类可在末尾多显示一行）
     */
    @Override
    public T getItem(int position) {
        // For example, with three items, positions 3 and -1 both give null.
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when an item above it is removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayout(), parent, false);
            vh = getViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            // The unchecked cast relies on every recycled row having been created here with its
            // holder as the tag.
            vh = (VH) convertView.getTag();
        }
        initData(position, vh);
        return convertView;
    }

    public List<T> getData() {
        return mDataList;
    }

    /**
     * 替换为新数据
     */
    public void addAllData(List<T> list) {
        addAllData(list, false);
    }

    /**
     * isAdd 为 true 时追加，否则替换
     */
    public void addAllData(List<T> list, boolean isAdd) {
        // A null list with isAdd false still empties the adapter and notifies.
        if (!isAdd) {
            mDataList.clear();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDate(T data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void removeData(T data) {
        // Removes only the first equal element. Data that is absent leaves the list unchanged but
        // still notifies.
        mDataList.remove(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public int getResColorById(int colorRes) {
        return mContext.getResources().getColor(colorRes);
    }
}
