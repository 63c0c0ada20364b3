/*
 * Simpler contract over CnBaseActivity: subclasses supply a layout, an optional title and whether
 * to use EventBus, and put their setup in initData, which runs after the views are injected.
 */
package com.valdanix.base.activity;

import android.os.Bundle;

import org.xutils.x;

/**
 * 简单页面基类：布局 getContentLayout，标题 getToolbarTite，注入视图后调用 initData
 */
public abstract class BaseActivity extends CnBaseActivity {

    protected abstract int getContentLayout();

    protected abstract void initData();

    protected String getToolbarTite() {
        return "";
    }

    protected boolean enableEventBus() {
        return false;
    }

    @Override
    public int getContentViewById() {
        return getContentLayout();
    }

    @Override
    public boolean isUserEventBus() {
        return enableEventBus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(getToolbarTite());
        // Must come after super.onCreate, which inflates the layout into the content frame, and
        // before initData, which may use the injected views.
        x.view().inject(this);
        initData();
    }
}
