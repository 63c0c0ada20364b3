/*
 * Filter callbacks: onSelect gets the chosen item, or null for "all", and onDayTask fires for the
 * daily patrol channel.
 */
package com.valdanix.app.ng.page.listener;

import com.valdanix.views.cloud.filter.CloudFilterItem;

public interface OnOrderStatusSelectListener {

    void onSelect(CloudFilterItem cloudFilterItem);

    void onDayTask(); // 日常巡查
}
