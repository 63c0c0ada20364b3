/*
 * List that measures to the full height of all its rows.
 */
package com.valdanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中时展开全部条目的 ListView
 */
public class LimitHeightListView extends ListView {

    public LimitHeightListView(Context context) {
        super(context);
    }

    public LimitHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can hold, with AT_MOST, makes the list report the total
        // height of every row instead of scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
