/*
 * Forwards pull-to-refresh to refresh(), and calls loadMore() once scrolling stops at the last
 * item. After each load request it blocks further requests until the caller calls
 * setLoadDataStatus(false).
 */
package com.valdanix.widget.footer;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 下拉刷新和滑到底部加载更多的控制：加载更多时置为阻塞，直到 setLoadDataStatus(false)
 */
public class LoadDataScrollController extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener {
    private OnRecycleRefreshListener mListener;
    private boolean isLoadDataBlocked;

    public interface OnRecycleRefreshListener {
        void refresh();

        void loadMore();
    }

    public LoadDataScrollController(OnRecycleRefreshListener listener) {
        mListener = listener;
    }

    public void setLoadDataStatus(boolean blocked) {
        isLoadDataBlocked = blocked;
    }

    @Override
    public void onRefresh() {
        if (mListener != null) {
            mListener.refresh();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Acts only when scrolling has stopped, no load is pending, and the layout manager is
        // linear.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || isLoadDataBlocked || !(lm instanceof LinearLayoutManager)) {
            return;
        }
        // With 20 items, a last visible position of 19 triggers loading. An empty list (-1 >= -1)
        // also triggers it.
        if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            // The block is set before the callback, so repeated idle events cannot request the
            // same page twice.
            isLoadDataBlocked = true;
            if (mListener != null) {
                mListener.loadMore();
            }
        }
    }
}
