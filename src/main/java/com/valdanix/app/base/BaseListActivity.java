/*
 * Paging flow for list screens. A refresh resets mPage to the first page and a load-more bumps it,
 * then the doRefresh or doLoaderMore hook runs. The subclass fetches that page and reports back
 * through doWhenLoadSucc or doWhenLoadFailed. Those methods merge or clear mDataList, roll back
 * mPage when a later page brings nothing, set the footer state, and flip the controller's load
 * status flag. That flag is true at the end or while loading is off, and false when another page
 * may follow.
 */
package com.valdanix.app.base;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.valdanix.app.main.recycle.utils.UIUtils;
import com.valdanix.app.ng.R;
import com.valdanix.binpoint.utils.Common;
import com.valdanix.widget.footer.LoadDataScrollController;
import com.valdanix.widget.footer.LoadingFooter;
import com.valdanix.widget.recycleview.adapter.MultiItemTypeAdapter;
import com.valdanix.widget.recycleview.divider.DividerItemDecoration;
import com.valdanix.widget.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for list screens. It wires up the RecyclerView, optional swipe refresh, a load-more
 * footer and a back-to-top fab. Subclasses supply the adapter and fetch the pages. ROWS and mPage
 * belong to each instance, so every screen keeps its own.
 */
public abstract class BaseListActivity<T> extends com.valdanix.base.activity.BaseActivity {
    /**
     * Page size taken from getROWS in setUpData. A returned page shorter than this is treated as
     * the last one.
     */
    protected int ROWS;
    /**
     * Starts at getOriginalPage, rises by one per load-more, and steps back when a later page is
     * empty or fails.
     */
    protected int mPage;     //当前页
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout   mRefreshLayout;
    protected TextView             mEmptyView;
    protected FloatingActionButton mFab;

    protected MultiItemTypeAdapter<T> mAdapter;
    private   LoadMoreWrapper<T>      mLoaderMoreAdapter;

    /**
     * Shared with the subclass adapter. It is cleared only when the first page is loaded or fails.
     */
    protected ArrayList<T> mDataList = new ArrayList<>();

    /**
     * Created only when enableLoaderMore is true, so every use checks for null.
     */
    private LoadingFooter mLoadingFooter;

    @Override
    protected void initData() {
        // Views come first because setUpData uses the RecyclerView and refresh layout.
        // initListData runs last, after ROWS and mPage are set.
        initViews();
        setUpData();
        initListData();
    }

    private void initViews() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayoutId);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewId);
        mEmptyView = (TextView) findViewById(R.id.empty);

        mFab = (FloatingActionButton) findViewById(R.id.fab);

        initFab();
    }


    protected boolean enableFab() {
        return false;
    }

    protected int getFabShowPosition() {
        return 5;
    }

    private void initFab() {
        if (mFab == null) return;

        // The fab starts hidden even when enableFab is false, so screens that don't use it never
        // show it.
        mFab.hide(false);

        if (enableFab()) {
            // Two listeners drive the fab: one toggles it by scroll direction, the other by how
            // far down the list is.
            mFab.attachToRecyclerView(mRecyclerView, new ScrollDirectionListener() {
                @Override
                public void onScrollDown() {
                    mFab.hide();
                }

                @Override
                public void onScrollUp() {
                    mFab.show();
                }
            }, new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        int firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();
                        // With the default of 5, a first visible position of 6 shows the fab and 5
                        // hides it. Non-linear managers skip this check.
                        if (firstVisibleItemPosition > getFabShowPosition()) {
                            mFab.show();
                        } else {
                            mFab.hide();
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

            mFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast assumes a LinearLayoutManager. It holds for the default
                    // getLayoutManager.
                    UIUtils.MoveToPosition((LinearLayoutManager) mRecyclerView.getLayoutManager(),0);
                    mFab.hide();
                }
            });

        }
    }

    private void setUpData() {
        // The adapter must exist before the load-more wrapper below wraps it.
        setUpAdapter();

        mRecyclerView.setLayoutManager(getLayoutManager());
        if (showItemDecoration()) {
            mRecyclerView.addItemDecoration(getDecoration());
        }

        if (enableSwipeRefresh()) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, com.valdanix.vb.R.color.colorPrimary));
                // The same controller serves both pull-to-refresh and scroll load-more.
                mRefreshLayout.setOnRefreshListener(mLoadDataScroll);
            }
        } else {
            if (mRefreshLayout != null)
                mRefreshLayout.setEnabled(false);
        }

        if (enableLoaderMore()) {
            mLoadingFooter = new LoadingFooter(this);
            mLoaderMoreAdapter = new LoadMoreWrapper<T>(mAdapter);
            mLoaderMoreAdapter.setLoadingFooter(mLoadingFooter);
            mRecyclerView.setAdapter(mLoaderMoreAdapter);
            // Set to true before any page arrives. Only setLoader2Normal turns it false, after a
            // full page.
            mLoadDataScroll.setLoadDataStatus(true);
            mRecyclerView.addOnScrollListener(mLoadDataScroll);
        } else {
            mRecyclerView.setAdapter(mAdapter);
        }

        // Read here rather than in field initializers so subclass overrides apply.
        ROWS = getROWS();
        mPage = getOriginalPage();
    }

    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected boolean showItemDecoration() {
        return true;
    }

    protected RecyclerView.ItemDecoration getDecoration() {
        return new DividerItemDecoration(this, R.drawable.divider_list, 1);
    }

    protected boolean enableSwipeRefresh() {
        return false;
    }

    protected boolean enableLoaderMore() {
        return false;
    }

    /**
     * A field initializer, so it exists before initData calls setUpData and registers it.
     */
    private LoadDataScrollController mLoadDataScroll = new LoadDataScrollController(new LoadDataScrollController.OnRecycleRefreshListener() {
        @Override
        public void refresh() {
            mPage = getOriginalPage();
            doRefresh();
        }

        @Override
        public void loadMore() {
            if (mLoadingFooter != null) {
                mLoadingFooter.setState(LoadingFooter.State.Loading);
            }
            // Incremented before doLoaderMore so the subclass requests the next page number.
            mPage++;
            doLoaderMore();
        }
    });

    protected void doRefresh() {

    }


    protected void resetFresh() {
        mPage = getOriginalPage();
        doRefresh();
    }

    protected void doLoaderMore() {

    }

    /**
     * Notifies whichever adapter was attached in setUpData: the wrapper when load-more is on,
     * otherwise the plain adapter.
     */
    protected void NotifyData() {
        if (enableLoaderMore()) {
            if (mLoaderMoreAdapter != null)
                mLoaderMoreAdapter.notifyDataSetChanged();
        } else {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position mDataList.size() is one past the last data item.
     */
    protected void ScrollToBottom(boolean smooth){
        if(smooth)
            mRecyclerView.smoothScrollToPosition(mDataList.size());
        else
            mRecyclerView.scrollToPosition(mDataList.size());
    }

    protected void onRefreshComplete() {
        if (mRefreshLayout != null)
            mRefreshLayout.setRefreshing(false);
    }

    protected void setLoader2End() {
        if (mLoadingFooter != null)
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        mLoadDataScroll.setLoadDataStatus(true);
    }

    protected void disableLoaderMore() {
        mLoadDataScroll.setLoadDataStatus(true);
    }

    protected void setLoader2Normal(boolean show) {
        if (mLoadingFooter != null)
            mLoadingFooter.setState(LoadingFooter.State.Normal, show);
        mLoadDataScroll.setLoadDataStatus(false);
    }

    protected int getROWS() {
        return 10;
    }

    protected int getOriginalPage() {
        return 1;
    }

    /**
     * Example with ROWS 10: page 1 returns 10 items, so the list is replaced and the footer is
     * Normal. Page 2 returns 4, so they are appended and the footer is TheEnd. A page 3 returning
     * none sets mPage back to 2 and marks the end.
     */
    protected void doWhenLoadSucc(List<T> list) {
        onRefreshComplete();
        if (list != null && list.size() > 0) {
            if (list.size() < ROWS)
                setLoader2End();
            else
                setLoader2Normal(true);
            // Only the first page replaces the list, so a refresh discards old rows while later
            // pages append.
            if (mPage == getOriginalPage()) {
                mDataList.clear();
            }
            mDataList.addAll(list);
        } else {
            if (mPage == getOriginalPage()) {
                mDataList.clear();
                // An empty first page leaves the footer Normal but hidden.
                setLoader2Normal(false);
            } else {
                mPage--;
                setLoader2End();
            }

            // Runs for every empty result and sets the flag back to true, even after
            // setLoader2Normal set it false.
            disableLoaderMore();
        }
        NotifyData();
        checkEmpty();
    }

    /**
     * A failed later page only undoes the increment, so a retry asks for the same page and shown
     * data stays. A failed first page clears the list.
     */
    protected void doWhenLoadFailed() {
        if (mPage > getOriginalPage()) {
            mPage--;
        } else {
            mDataList.clear();
            NotifyData();
        }
        onRefreshComplete();
        if (mLoadingFooter != null)
            mLoadingFooter.setState(LoadingFooter.State.NetWorkError);
        checkEmpty();
    }


    /**
     * Visibility follows mDataList, so it should be called after the list changes.
     */
    protected void checkEmpty() {
        if (mEmptyView != null) {
            if (Common.isNotEmpty(mDataList)) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.layout_list_empty;
    }




    protected abstract void setUpAdapter();

    protected abstract void initListData();
}
