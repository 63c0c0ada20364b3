/*
 * Fills a replenishment record row's four TextView fields from the row's root view and clears them
 * on unbind. RecordAdapter's ViewHolder triggers this through ButterKnife.bind, so every
 * item_replenish_record row must contain all four ids.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdanix.app.ng.R;

public class RecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecordAdapter.ViewHolder target;

  @UiThread
  public RecordAdapter$ViewHolder_ViewBinding(RecordAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw with the quoted field name
    // in its message.
    target.mTvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mTvProductName'", TextView.class);
    target.mTvOperateDes = Utils.findRequiredViewAsType(source, R.id.tv_operate_des, "field 'mTvOperateDes'", TextView.class);
    // This id comes from com.valdanix.vb.R, not the app's R, so item_replenish_record must use that
    // library's tv_time.
    target.mTvTime = Utils.findRequiredViewAsType(source, com.valdanix.vb.R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvManName = Utils.findRequiredViewAsType(source, R.id.tv_man_name, "field 'mTvManName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordAdapter.ViewHolder target = this.target;
    // Guards against a second unbind after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvProductName = null;
    target.mTvOperateDes = null;
    target.mTvTime = null;
    target.mTvManName = null;
  }
}
