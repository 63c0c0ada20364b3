/*
 * Builds a fixed six-by-seven month grid that starts on Sunday, filling the cells before and after
 * the month with days from the neighbouring months, and shows one child view per day. The
 * constructor computes the 42 day records once. setAdapter stores the adapter and listeners, then
 * calls setItem, which creates or reuses children so that child index always equals record index.
 * onMeasure and onLayout place children by that index alone.
 */
package com.valdanix.widget.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一个月的日历：6 行 7 列（周日开始），前后补上月、下月的日期
 */
public class CalendarView extends ViewGroup {
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;
    /**
     * After construction this always holds exactly ROWS * COLUMNS records, in display order.
     */
    private List<CalendarBean> mData = new ArrayList<>();
    private CaledarAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnDataChangedListener mOnDataChangedListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, CalendarBean bean);
    }

    public CalendarView(Context context, int year, int month) {
        super(context);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this steps back DAY_OF_WEEK - 1
        // days to the Sunday on or before the 1st. If the 1st is a Wednesday (4), it moves back
        // three days.
        cal.add(Calendar.DAY_OF_MONTH, 1 - cal.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            int y = cal.get(Calendar.YEAR);
            int m = cal.get(Calendar.MONTH) + 1;
            // year * 12 + month orders months across a year end. With month 1 of year Y, a
            // December cell gives (Y - 1) * 12 + 12 = Y * 12, which is below Y * 12 + 1, so its
            // flag is -1. Later months get 1 and the shown month gets 0.
            int flag = y * 12 + m < year * 12 + month ? -1 : (y * 12 + m > year * 12 + month ? 1 : 0);
            mData.add(new CalendarBean(y, m, cal.get(Calendar.DAY_OF_MONTH), flag));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    void setAdapter(CaledarAdapter adapter, OnItemClickListener listener, OnDataChangedListener dataChangedListener) {
        mAdapter = adapter;
        mOnItemClickListener = listener;
        mOnDataChangedListener = dataChangedListener;
        setItem();
    }

    /**
     * 重新绑定每一天（数据变化后调用）
     */
    public void setItem() {
        if (mAdapter == null) {
            return;
        }
        Calendar selected = null;
        if (mOnDataChangedListener != null) {
            selected = Calendar.getInstance();
            selected.setTimeInMillis(mOnDataChangedListener.getSelectDateTime());
        }
        for (int i = 0; i < mData.size(); i++) {
            final CalendarBean bean = mData.get(i);
            // The existing child at the same index is offered for reuse. If the adapter returns
            // another view, it replaces that child in place, so the index-based layout and the
            // click position stay aligned.
            View convertView = i < getChildCount() ? getChildAt(i) : null;
            View view = mAdapter.getView(convertView, this, bean);
            if (view != convertView) {
                if (convertView != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            // Only cells of the shown month (flag 0) can match the selected time, so the same day
            // number repeated from a neighbouring month stays unselected.
            view.setSelected(selected != null && bean.mothFlag == 0
                    && selected.get(Calendar.YEAR) == bean.year
                    && selected.get(Calendar.MONTH) + 1 == bean.moth
                    && selected.get(Calendar.DAY_OF_MONTH) == bean.day);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every cell in this grid before selecting the tapped one, so at most
                    // one cell here is selected.
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(false);
                    }
                    v.setSelected(true);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position, bean);
                    }
                }
            });
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / COLUMNS;
        int cellHeight = 0;
        // The first pass finds the tallest child at the column width. The second pass forces every
        // child to that height so rows line up. Integer division means a width of 1000 gives
        // 142-pixel cells with 6 pixels left over.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, cellHeight * ROWS);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Column is index % 7 and row is index / 7, so child 9 sits in column 2 of row 1.
            int left = (i % COLUMNS) * child.getMeasuredWidth();
            int top = (i / COLUMNS) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
