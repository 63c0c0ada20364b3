/*
 * Sets click listeners on views found by id under a root view and routes every click to the
 * overridable onSimpleClick.
 */
package com.valdanix.base.view;

import android.content.Context;
import android.view.View;

/**
 * 筛选栏管理基类：在给定视图中按 id 设置点击，回调 onSimpleClick
 */
public class BaseFilterManager {
    protected Context context;
    protected View mRootView;

    public BaseFilterManager(Context context, View rootView) {
        this.context = context;
        this.mRootView = rootView;
    }

    public void setSimpleClick(int[] ids) {
        for (int id : ids) {
            // Ids not found under mRootView are skipped without error, and calling this again
            // replaces the earlier listeners.
            View view = mRootView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSimpleClick(v, v.getId());
                    }
                });
            }
        }
    }

    protected void onSimpleClick(View v, int id) {
    }
}
