/*
 * Binds ExListActivity's pull-to-load list from a view tree and clears it again on unbind. The
 * single-argument constructor uses the window's decor view as that tree.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.exlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdanix.app.ng.R;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

public class ExListActivity_ViewBinding implements Unbinder {
	private ExListActivity target;

	@UiThread
	public ExListActivity_ViewBinding(ExListActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ExListActivity_ViewBinding(ExListActivity target, View source) {
		this.target = target;

		// Throws if the id is absent, so the layout must contain R.id.list.
		target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", PullLoadMoreRecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ExListActivity target = this.target;
		// The first unbind nulls target, which makes any second call throw here.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mList = null;
	}
}
