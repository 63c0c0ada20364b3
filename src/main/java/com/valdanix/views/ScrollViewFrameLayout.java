/*
 * Frame that stops a linked ScrollView from taking over touches that start inside it.
 */
package com.valdanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 放地图的容器：触摸时不让外层 ScrollView 拦截滑动
 */
public class ScrollViewFrameLayout extends FrameLayout {
    private ScrollView mScrollView;

    public ScrollViewFrameLayout(Context context) {
        super(context);
    }

    public ScrollViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        // Without a linked ScrollView, touches pass through unchanged.
        mScrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mScrollView != null) {
            int action = ev.getActionMasked();
            // Down and move ask the ScrollView not to intercept. Up and cancel lift that request,
            // so later gestures outside still scroll.
            mScrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
