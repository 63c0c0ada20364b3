/*
 * Base class with empty bodies, so callers override only the title bar clicks they need.
 */
package com.valdanix.views.listener;

import android.view.View;

/**
 * 标题栏点击监听
 */
public class CnActionBarListener {

    public void clickLeft(View view) {
    }

    public void clickRight(View view) {
    }

    public void clickRight2(View view) {
    }
}
