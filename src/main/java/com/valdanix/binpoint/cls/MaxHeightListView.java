/*
 * ListView whose height is capped at its first fixItemCount rows when the adapter has more rows
 * than that; with fewer rows, no adapter or a count of 0 it measures like a normal ListView, and
 * rows beyond the cap scroll inside the list.
 */
package com.valdanix.binpoint.cls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 最多显示 fixItemCount 行，超出后在列表内滚动
 */
public class MaxHeightListView extends ListView {

    /**
     * Zero or less turns the cap off.
     */
    private int mFixItemCount = 0;

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixItemCount(int count) {
        mFixItemCount = count;
        // A new layout pass is requested so the new cap applies right away.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter adapter = getAdapter();
        if (mFixItemCount > 0 && adapter != null && adapter.getCount() > mFixItemCount) {
            int height = 0;
            for (int i = 0; i < mFixItemCount; i++) {
                // Each of the first rows is measured unconstrained and added with one divider; for
                // example 3 rows of 48 px and a 1 px divider give 147 px. AT_MOST then lets the
                // list be shorter than this, but never taller.
                View item = adapter.getView(i, null, this);
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height += item.getMeasuredHeight() + getDividerHeight();
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
