/*
 * Callback that passes the nearby check point chosen for checking.
 */
package com.valdanix.app.ng.page.listener;

import com.valdanix.app.ng.page.entity.DayCheckPoint;

public interface NearCheckPointOperationListener {

    void onCheck(DayCheckPoint checkPoint);
}
