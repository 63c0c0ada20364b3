// Stand-in for LRecyclerView (not served by any registry): a RecyclerView whose pull down at the
// top (or forceToRefresh) calls the refresh listener once until refreshComplete.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private OnRefreshListener mRefreshListener;
    private boolean mPullRefreshEnabled = true, mLoadMoreEnabled = true, mRefreshing;
    private float mDownY;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void forceToRefresh() {
        if (!mPullRefreshEnabled || mRefreshing || mRefreshListener == null) return;
        mRefreshing = true;
        mRefreshListener.onRefresh();
    }

    /**
     * This stub ignores pageSize and only clears the refreshing flag, and it shows no refresh
     * header or load-more footer.
     */
    public void refreshComplete(int pageSize) {
        mRefreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                && e.getY() - mDownY > getResources().getDisplayMetrics().density * 60 && !canScrollVertically(-1)) {
            forceToRefresh();
        }
        return super.onTouchEvent(e);
    }
}
