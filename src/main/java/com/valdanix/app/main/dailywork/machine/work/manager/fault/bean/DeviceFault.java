/*
 * Public-field record for one device fault, with its creation time held as a long.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.fault.bean;

/**
 * 设备故障 (FAULT_LIST 的 data.rows[]).
 */
public class DeviceFault {
    public String id;
    public String faultName;
    public String faultDescription;
    public long createTime;
}
