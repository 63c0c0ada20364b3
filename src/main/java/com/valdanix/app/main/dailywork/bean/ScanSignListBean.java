/*
 * Holds one scan check-in row with its time text, point name and point type, readable through
 * getters only.
 */
package com.valdanix.app.main.dailywork.bean;

/**
 * 扫码打卡记录 (SCAN_SIGN_IN_LIST 的 data.rows[]).
 */
public class ScanSignListBean {
    private String timeStr;
    private String pointName;
    private String pointType;

    public String getTimeStr() {
        return timeStr;
    }

    public String getPointName() {
        return pointName;
    }

    public String getPointType() {
        return pointType;
    }
}
