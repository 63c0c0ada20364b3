/*
 * Serializable, read-only holder for a schedule's staff member id, name and staffUrl. Nothing in
 * the class sets these fields, so they stay null unless filled from outside.
 */
package com.valdanix.app.pe.main.page.entity;

import java.io.Serializable;

/**
 * 日程的工作人员
 */
public class WorkStaff implements Serializable {
    private String staffId;
    private String staffName;
    private String staffUrl;

    public String getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffUrl() {
        return staffUrl;
    }
}
