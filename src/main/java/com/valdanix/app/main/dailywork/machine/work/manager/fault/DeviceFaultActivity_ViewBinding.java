/*
 * Attaches the PullLoadMoreRecyclerView with id prv_fault to DeviceFaultActivity.mPrvFault and
 * detaches it in unbind.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.fault;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdanix.app.ng.R;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

public class DeviceFaultActivity_ViewBinding implements Unbinder {
	private DeviceFaultActivity target;

	@UiThread
	public DeviceFaultActivity_ViewBinding(DeviceFaultActivity target) {
		// Without an explicit root, the activity window's decor view is searched, so the layout
		// must already be on the window for the required lookup to succeed.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public DeviceFaultActivity_ViewBinding(DeviceFaultActivity target, View source) {
		this.target = target;

		target.mPrvFault = Utils.findRequiredViewAsType(source, R.id.prv_fault, "field 'mPrvFault'",
		                                                PullLoadMoreRecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		DeviceFaultActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Nulling target first makes a repeated unbind throw at the check above rather than clear
		// the field again.
		this.target = null;

		target.mPrvFault = null;
	}
}
