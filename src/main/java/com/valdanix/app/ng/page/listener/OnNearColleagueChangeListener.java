/*
 * Callbacks for the nearby-colleague list; onChange and onCall each receive the affected
 * NearColleague.
 */
package com.valdanix.app.ng.page.listener;

import com.valdanix.app.ng.page.entity.NearColleague;

/**
 * 就近同事 监听 逻辑处理
 */
public interface OnNearColleagueChangeListener {
    void onChange(NearColleague nearColleague);

    void onCall(NearColleague nearColleague);
}
