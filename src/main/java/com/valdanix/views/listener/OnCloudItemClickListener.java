/*
 * Callback for a selected item, with its position and whether a user click caused it.
 */
package com.valdanix.views.listener;

public interface OnCloudItemClickListener {
    void onItemClick(int position, boolean isUserClick);
}
