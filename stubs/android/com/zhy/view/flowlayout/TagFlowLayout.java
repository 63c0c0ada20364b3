// Stand-in for TagFlowLayout (not served by any registry): one view per adapter item in a flow
// layout; a tapped tag becomes the selected one and the listener is told.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    @SuppressWarnings("rawtypes")
    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) adapter.attach(this);
        changeAdapter();
    }

    @SuppressWarnings("rawtypes")
    public TagAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the tapped tag as selected, and a second tap leaves it selected,
                    // whereas the library's TagFlowLayout toggles tags and allows several at once,
                    // up to its max_select attribute.
                    for (int j = 0; j < getChildCount(); j++) getChildAt(j).setSelected(getChildAt(j) == tag);
                    if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                }
            });
            addView(tag);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
