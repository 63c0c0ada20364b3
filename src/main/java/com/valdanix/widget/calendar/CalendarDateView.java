/*
 * ViewPager with a fixed number of month pages. Each page is a CalendarView for a month relative
 * to the month current when the view was built. One formula, used in both instantiateItem and
 * notifyMonthChanged, maps a page position to a year and month. Live pages are kept in views so
 * listener changes can rebind them. onMeasure sizes the pager to its tallest page when the parent
 * does not fix the height.
 */
package com.valdanix.widget.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 可左右滑动切换月份的日历，中间页为当前月；切换月份时回调 onMonthChanged(年, 月)
 */
public class CalendarDateView extends ViewPager {
    /**
     * 1200 pages with the start at 600 give 600 months, which is 50 years, on each side of the
     * base month.
     */
    private static final int PAGE_COUNT = 1200;
    private static final int CENTER = PAGE_COUNT / 2;
    /**
     * Holds only the pages the pager currently has alive; destroyItem removes the rest.
     */
    public HashMap<Integer, CalendarView> views = new HashMap<>();
    private CaledarAdapter mCaledarAdapter;
    private CalendarView.OnItemClickListener mOnItemClickListener;
    private OnMonthChangedListener mOnMonthChangedListener;
    private OnDataChangedListener mOnDataChangedListener;
    /**
     * Month at construction, 1-based. It is never refreshed, so the centre page always stays that
     * month.
     */
    private int mBaseYear;
    private int mBaseMonth;

    public CalendarDateView(Context context) {
        this(context, null);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar cal = Calendar.getInstance();
        mBaseYear = cal.get(Calendar.YEAR);
        mBaseMonth = cal.get(Calendar.MONTH) + 1;
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyMonthChanged(position);
            }
        });
    }

    public void setAdapter(CaledarAdapter adapter) {
        mCaledarAdapter = adapter;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Months are counted with 0-based months. For base month 11 of year Y at position
                // CENTER+2: Y*12+11-1+2 = (Y+1)*12, giving year Y+1, month 1.
                int months = mBaseYear * 12 + mBaseMonth - 1 + position - CENTER;
                CalendarView view = new CalendarView(container.getContext(), months / 12, months % 12 + 1);
                // A new page takes the listeners set at the moment it is created; the setters call
                // rebind for pages already alive.
                view.setAdapter(mCaledarAdapter, mOnItemClickListener, mOnDataChangedListener);
                views.put(position, view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                // Keeps views limited to live pages, so rebind never touches removed ones.
                views.remove(position);
            }
        });
        setCurrentItem(CENTER, false);
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // rebind reapplies the adapter and both listeners to every live page.
        rebind();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
        rebind();
    }

    /**
     * 设置后立即回调一次当前月份
     */
    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mOnMonthChangedListener = listener;
        notifyMonthChanged(getCurrentItem());
    }

    private void rebind() {
        for (CalendarView view : views.values()) {
            view.setAdapter(mCaledarAdapter, mOnItemClickListener, mOnDataChangedListener);
        }
    }

    private void notifyMonthChanged(int position) {
        if (mOnMonthChangedListener != null) {
            int months = mBaseYear * 12 + mBaseMonth - 1 + position - CENTER;
            // Same mapping as instantiateItem, so the reported year and month match the page on
            // screen.
            mOnMonthChangedListener.onMonthChanged(months / 12, months % 12 + 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height from the parent is kept as first measured.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        // 高度取月视图的高度
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each page report its natural height; the tallest one
            // wins.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no children yet, the first measurement stands.
        if (height > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
