/*
 * Looks up the replenishment record detail screen's views, stores them in the activity's fields,
 * and clears them again on unbind. The one-argument constructor searches the activity window's
 * decor view, and the two-argument one searches any root it is given. Both run on the UI thread
 * and must finish before the activity reads these fields. Each binding may be unbound only once.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdanix.app.ng.R;

public class ReplenishRecordDetailActivity_ViewBinding implements Unbinder {
  private ReplenishRecordDetailActivity target;

  @UiThread
  public ReplenishRecordDetailActivity_ViewBinding(ReplenishRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplenishRecordDetailActivity_ViewBinding(ReplenishRecordDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the quoted field name only labels that error, so every id listed here must exist in the
    // inflated layout.
    target.mTvManName = Utils.findRequiredViewAsType(source, R.id.tv_man_name, "field 'mTvManName'", TextView.class);
    // The time view's id comes from the com.valdanix.vb resource class, not the app's own R, so the
    // layout must use that library's tv_time id.
    target.mTvTime = Utils.findRequiredViewAsType(source, com.valdanix.vb.R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvOnTitle = Utils.findRequiredViewAsType(source, R.id.tv_on_title, "field 'mTvOnTitle'", TextView.class);
    target.mTvOnNum = Utils.findRequiredViewAsType(source, R.id.tv_on_num, "field 'mTvOnNum'", TextView.class);
    target.mLlOn = Utils.findRequiredViewAsType(source, R.id.ll_on, "field 'mLlOn'", LinearLayout.class);
    target.mTvOffTitle = Utils.findRequiredViewAsType(source, R.id.tv_off_title, "field 'mTvOffTitle'", TextView.class);
    target.mTvOffNum = Utils.findRequiredViewAsType(source, R.id.tv_off_num, "field 'mTvOffNum'", TextView.class);
    target.mLlOff = Utils.findRequiredViewAsType(source, R.id.ll_off, "field 'mLlOff'", LinearLayout.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    target.mTvDeviceCode = Utils.findRequiredViewAsType(source, R.id.tv_device_code, "field 'mTvDeviceCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplenishRecordDetailActivity target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field means the activity no longer references its views after teardown.
    target.mTvManName = null;
    target.mTvTime = null;
    target.mTvOnTitle = null;
    target.mTvOnNum = null;
    target.mLlOn = null;
    target.mTvOffTitle = null;
    target.mTvOffNum = null;
    target.mLlOff = null;
    target.mTvDeviceName = null;
    target.mTvDeviceCode = null;
  }
}
