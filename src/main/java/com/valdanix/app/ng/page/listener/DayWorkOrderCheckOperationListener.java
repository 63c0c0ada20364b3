/*
 * Callback for a day-order check, receiving the check area and the chosen point within it.
 */
package com.valdanix.app.ng.page.listener;

import com.valdanix.app.ng.page.entity.CheckAreaInfo;
import com.valdanix.app.ng.page.entity.DayCheckPoint;

/**
 * 监听 日常工单的点位列表中的按钮
 */
public interface DayWorkOrderCheckOperationListener {

    void goCheck(CheckAreaInfo checkArea, DayCheckPoint checkPoint);
}
