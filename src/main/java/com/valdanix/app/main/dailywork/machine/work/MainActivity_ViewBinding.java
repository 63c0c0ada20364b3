/*
 * Binds MainActivity's filter field, region text and pull-to-load list from a view tree, and
 * routes clicks on the region text and the search icon to onViewClicked. The clickable views are
 * kept in fields so unbind can detach their listeners. Unbind also clears the activity's view
 * fields, so they no longer hold views.
 */
package com.valdanix.app.main.dailywork.machine.work;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdanix.vb.R;
import com.valdanix.widget.recycleview.view.PullLoadMoreRecyclerView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewTvXzqh;

  private View viewIvSearch;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mEtFilter = Utils.findRequiredViewAsType(source, R.id.et_filter, "field 'mEtFilter'", EditText.class);
    view = Utils.findRequiredView(source, com.valdanix.app.ng.R.id.tv_xzqh, "field 'mTvXzqh' and method 'onViewClicked'");
    target.mTvXzqh = Utils.castView(view, com.valdanix.app.ng.R.id.tv_xzqh, "field 'mTvXzqh'", TextView.class);
    viewTvXzqh = view;
    // The debouncing listener drops rapid repeat clicks, so one tap gives a single onViewClicked
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mList = Utils.findRequiredViewAsType(source, com.valdanix.app.ng.R.id.list, "field 'mList'", PullLoadMoreRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails loudly because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtFilter = null;
    target.mTvXzqh = null;
    target.mList = null;

    viewTvXzqh.setOnClickListener(null);
    viewTvXzqh = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
  }
}
