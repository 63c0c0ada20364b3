/*
 * Callback for the button on each point row in the day-order point list.
 */
package com.valdanix.app.ng.page.listener;

import com.valdanix.app.ng.page.entity.DayCheckPoint;

/**
 * 监听 日常工单的点位列表中的按钮
 */
public interface DayOrderCheckPointOperationListener {

    void goCheck(DayCheckPoint checkPoint);
}
