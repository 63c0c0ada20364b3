/*
 * Wraps another RecyclerView adapter and appends one extra row holding a given footer view after
 * the inner rows. View types, holders and binds for every other position pass to the inner adapter
 * unchanged. Inner change events are re-announced as full refreshes, and setting the footer to
 * null removes the extra row.
 */
package com.valdanix.widget.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在列表末尾加上加载状态的 footer
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any inner view type equal to this value would be taken for the footer.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;
    private RecyclerView.Adapter mInnerAdapter;
    private View mLoadingFooter;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Every inner change becomes a full refresh, so insert or move animations are
                // lost, but positions never need shifting around the footer.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setLoadingFooter(View footer) {
        mLoadingFooter = footer;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return mLoadingFooter != null;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits just past the inner rows: with 10 inner items it is position 10, and
        // getItemCount returns 11.
        if (hasFooter() && position == mInnerAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // A View can have only one parent, so the footer is detached from any earlier
            // RecyclerView before it is wrapped again.
            if (mLoadingFooter.getParent() instanceof ViewGroup) {
                ((ViewGroup) mLoadingFooter.getParent()).removeView(mLoadingFooter);
            }
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(mLoadingFooter) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }
}
