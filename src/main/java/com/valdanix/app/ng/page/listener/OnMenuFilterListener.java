/*
 * Callback that reports the position of the menu filter entry the user picked.
 */
package com.valdanix.app.ng.page.listener;

public interface OnMenuFilterListener {
    void onSelect(int position);
}
