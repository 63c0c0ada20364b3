/*
 * Immutable event whose three flags are set independently, so one instance may report several
 * kinds of change or none.
 */
package com.valdanix.app.pe.main.page.entity;

/**
 * 日程变化的通知（EventBus）
 */
public class ScheduleEventInfo {
    private boolean isCreate;
    private boolean isUpdate;
    private boolean isDelete;

    public ScheduleEventInfo(boolean isCreate, boolean isUpdate, boolean isDelete) {
        this.isCreate = isCreate;
        this.isUpdate = isUpdate;
        this.isDelete = isDelete;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isDelete() {
        return isDelete;
    }
}
