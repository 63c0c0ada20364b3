/*
 * Holds a child view together with the left and top pixel offsets at which BaseViewGroup lays it
 * out.
 */
package com.valdanix.base.view.entity;

import android.view.View;

/**
 * 子视图在 BaseViewGroup 中的位置（左上角）
 */
public class ViewGroupPosition {
    public View view;
    public int x;
    public int y;

    public ViewGroupPosition(View view, int x, int y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }
}
