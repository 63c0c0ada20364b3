// Stand-in for TagFlowLayout's TagAdapter (not served by any registry): the tags' data and views.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Holds no selection state, whereas the library's TagAdapter also takes preselected positions
 * through setSelectedList and has onSelected and unSelected callbacks.
 */
public abstract class TagAdapter<T> {

    private final List<T> mDatas;
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (mLayout != null) mLayout.changeAdapter();
    }

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }
}
