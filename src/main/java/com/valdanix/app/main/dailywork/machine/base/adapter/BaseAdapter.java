/*
 * Generic RecyclerView adapter over a list: subclasses supply one row layout, a holder factory and
 * the bind step, while the base inflates rows, binds them and forwards row clicks to an optional
 * listener. Every mutator changes dataList and then calls notifyDataSetChanged, so all visible
 * rows are rebound.
 */
package com.valdanix.app.main.dailywork.machine.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<VH> {

	public List<T> dataList;

	public Context mContext;

	public interface OnItemClickListener<T> {
		void onItemClick(T data, int position);
	}

	public OnItemClickListener mClickListener;

	public LayoutInflater mInflater;

	public BaseAdapter(Context context, List<T> dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty ArrayList; otherwise the caller's own list is kept, not
		// copied, so it must support add, remove and clear.
		this.dataList = (dataList == null ? new ArrayList<T>() : dataList);
	}

	public void addAllData(List<T> dataList) {
		// The argument must not be null, unlike in replaceData.
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}

	public void removeData(int pos) {
		this.dataList.remove(pos);
		notifyDataSetChanged();
	}

	public void clearData() {
		this.dataList.clear();
		notifyDataSetChanged();
	}

	public void replaceData(List<T> dataList) {
		// Passing the adapter's own list empties it, since clear runs before addAll.
		this.dataList.clear();
		if (dataList != null) {
			this.dataList.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
		// layout parameters.
		View view = mInflater.inflate(getContentLayout(), parent, false);
		return getViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final VH holder, int position) {
		final T data = dataList.get(position);
		bindData(holder, data, position);
		// The listener is read at click time, so one set after binding still works; the position
		// reported is the one captured at this bind.
		holder.itemView.setOnClickListener(v -> {
			if (mClickListener != null) {
				mClickListener.onItemClick(data, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public void setOnItemClickListener(OnItemClickListener clickListener) {
		mClickListener = clickListener;
	}

	protected abstract
	int getContentLayout();

	protected abstract
	VH getViewHolder(View v);

	protected abstract
	void bindData(VH holder, T data, int position);
}
