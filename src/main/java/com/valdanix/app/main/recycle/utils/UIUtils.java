/*
 * Scrolls a LinearLayoutManager so the given item sits flush with the top, at offset 0.
 */
package com.valdanix.app.main.recycle.utils;

import android.support.v7.widget.LinearLayoutManager;

public class UIUtils {

    /**
     * 列表滚动到指定位置（置顶）
     */
    public static void MoveToPosition(LinearLayoutManager manager, int position) {
        manager.scrollToPositionWithOffset(position, 0);
    }
}
