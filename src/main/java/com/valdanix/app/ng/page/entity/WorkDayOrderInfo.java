/*
 * Extends the work order detail with a process start time and previous assignee ids, and compares
 * by the inherited id.
 */
package com.valdanix.app.ng.page.entity;

/**
 * 日常工单（旧版工单中心的行）
 */
public class WorkDayOrderInfo extends WorkOrderInfo {
    private long processStartTime;
    private String previousAssigneeIds;

    public WorkDayOrderInfo() {
    }

    public WorkDayOrderInfo(String id) {
        this.id = id;
    }

    public long getProcessStartTime() {
        return processStartTime;
    }

    public String getPreviousAssigneeIds() {
        return previousAssigneeIds;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another WorkDayOrderInfo with the same non-null id is equal. A plain WorkOrderInfo
        // with that id is not.
        return obj instanceof WorkDayOrderInfo && id != null && id.equals(((WorkDayOrderInfo) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
