/*
 * Fills the four TextView fields of ExRecordAdapter.ViewHolder by looking up ids in the row view,
 * and clears them again in unbind. Each lookup goes through Butter Knife's findRequiredViewAsType,
 * which uses the quoted field name in the error it raises when a view is missing or of another
 * type.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.exlist.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdanix.app.ng.R;

public class ExRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
	private ExRecordAdapter.ViewHolder target;

	@UiThread
	public ExRecordAdapter$ViewHolder_ViewBinding(ExRecordAdapter.ViewHolder target, View source) {
		this.target = target;

		target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvGoodName'",
		                                                  TextView.class);
		target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'",
		                                               TextView.class);
		// This uses the same com.valdanix.vb.R id as the @BindView on mTvTime; both must name the
		// same id.
		target.mTvTime = Utils.findRequiredViewAsType(source, com.valdanix.vb.R.id.tv_time, "field 'mTvTime'",
		                                              TextView.class);
		target.mTvUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'mTvUserInfo'",
		                                                  TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ExRecordAdapter.ViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The target is cleared before the fields, so a second unbind call hits the null check
		// above and throws instead of running twice.
		this.target = null;

		target.mTvGoodName = null;
		target.mTvPrice = null;
		target.mTvTime = null;
		target.mTvUserInfo = null;
	}
}
