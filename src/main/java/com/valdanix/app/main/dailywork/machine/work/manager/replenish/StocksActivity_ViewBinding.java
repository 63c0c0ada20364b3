/*
 * Binds the stock screen's RecyclerView into StocksActivity.mRvStock and clears it on unbind. The
 * one-argument constructor searches the window's decor view, and unbind throws if it is called a
 * second time.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdanix.app.ng.R;

public class StocksActivity_ViewBinding implements Unbinder {
  private StocksActivity target;

  @UiThread
  public StocksActivity_ViewBinding(StocksActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StocksActivity_ViewBinding(StocksActivity target, View source) {
    this.target = target;

    // Throws if rv_stock is missing from the layout or is not a RecyclerView.
    target.mRvStock = Utils.findRequiredViewAsType(source, R.id.rv_stock, "field 'mRvStock'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StocksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvStock = null;
  }
}
