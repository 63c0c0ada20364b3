/*
 * One step of a work order's flow: time, assignee, previous assignee, progress text and photo.
 */
package com.valdanix.app.ng.page.entity;

/**
 * 工单流转记录
 */
public class WorkOrderProcessFlow {
    private long createTime;
    private String assigneeName;
    private String previousAssigneeName;
    private String progressInfo;
    private String photoId;
    /**
     * UI expand state for a list row. transient keeps it out of Java serialization, and it starts
     * false on every new instance.
     */
    private transient boolean isExpand;

    public WorkOrderProcessFlow() {
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public String getPreviousAssigneeName() {
        return previousAssigneeName;
    }

    public String getProgressInfo() {
        return progressInfo;
    }

    public String getPhotoId() {
        return photoId;
    }
}
