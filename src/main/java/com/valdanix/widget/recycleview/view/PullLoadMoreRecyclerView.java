/*
 * A FrameLayout built in code that stacks a SwipeRefreshLayout, which wraps a RecyclerView, under
 * a centred no-data label. Pulling down calls onRefresh. Scrolling down to the last item under a
 * LinearLayoutManager calls onLoadMore once, then blocks further loads until
 * setPullLoadMoreCompleted clears the flag and stops the spinner. A layout manager, for example
 * from setLinearLayout, and an adapter must be set before anything is shown.
 */
package com.valdanix.widget.recycleview.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的 RecyclerView，无数据时显示“暂无数据”
 */
public class PullLoadMoreRecyclerView extends FrameLayout {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mNoDataView;
    private PullLoadMoreListener mPullLoadMoreListener;
    /**
     * Switch for loading more. Pull-down refresh is switched on the SwipeRefreshLayout itself
     * instead.
     */
    private boolean mPushRefreshEnable = true;
    /**
     * Set when onLoadMore fires and cleared only by setPullLoadMoreCompleted, so each load fires
     * once.
     */
    private boolean isLoadingMore;

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNoDataView = new TextView(context);
        mNoDataView.setText("暂无数据");
        mNoDataView.setTextColor(0xff999999);
        mNoDataView.setGravity(Gravity.CENTER);
        mNoDataView.setVisibility(GONE);
        // Added after the refresh layout, so it draws on top. It is shown and hidden only through
        // showNoDataView.
        addView(mNoDataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullLoadMoreListener != null) {
                    mPullLoadMoreListener.onRefresh();
                } else {
                    // With no listener, the spinner is stopped at once so it does not keep
                    // spinning.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // Only downward scrolls count. No load starts while a load or refresh is running,
                // when the layout manager is not a LinearLayoutManager, or when there is no
                // listener.
                if (dy <= 0 || !mPushRefreshEnable || isLoadingMore || mSwipeRefreshLayout.isRefreshing()
                        || !(lm instanceof LinearLayoutManager) || mPullLoadMoreListener == null) {
                    return;
                }
                int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                // Fires when the last item is visible. For example, with 20 items, last visible
                // position 19 starts a load.
                if (last >= lm.getItemCount() - 1) {
                    isLoadingMore = true;
                    mPullLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** 是否可下拉刷新 */
    public void setIsRefresh(boolean isRefresh) {
        // Same as setPullRefreshEnable. Likewise, setIsLoadMore forwards to setPushRefreshEnable.
        setPullRefreshEnable(isRefresh);
    }

    /** 是否可加载更多 */
    public void setIsLoadMore(boolean isLoadMore) {
        setPushRefreshEnable(isLoadMore);
    }

    public void setPullRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        mPushRefreshEnable = enable;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    /**
     * 刷新或加载结束
     */
    public void setPullLoadMoreCompleted() {
        // Must be called after both a refresh and a load finish. Until it is, no further load
        // starts and the spinner keeps running.
        isLoadingMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE. The list underneath is left as it
     * is.
     */
    public void showNoDataView(int visibility) {
        mNoDataView.setVisibility(visibility);
    }
}
