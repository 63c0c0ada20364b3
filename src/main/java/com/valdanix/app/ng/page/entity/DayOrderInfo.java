/*
 * Groups one day's inspection work: a planned time, a processed count and the estate areas
 * (CheckAreaInfo) under it, with identity carried by a string id. The no-arg constructor gives
 * each instance a freshly generated id, so two separately built objects are unequal unless one id
 * is set to match the other. equals compares only ids and ignores all other fields.
 */
package com.valdanix.app.ng.page.entity;

import com.valdanix.common.utils.UUIDGenerator;

import java.io.Serializable;
import java.util.List;

/**
 * 日常任务信息
 */

public class DayOrderInfo implements Serializable {
    private String id;// 用于 equals 比较
    private int processNum;// 巡检任务处理数
    private String taskTime;// 计划巡检时间
    private List<CheckAreaInfo> listmap;// 巡检区域

    public DayOrderInfo() {
        this.id = UUIDGenerator.getUUID();
    }

    public DayOrderInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getProcessNum() {
        return processNum;
    }

    public void setProcessNum(int processNum) {
        this.processNum = processNum;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public List<CheckAreaInfo> getListmap() {
        return listmap;
    }

    public void setListmap(List<CheckAreaInfo> listmap) {
        this.listmap = listmap;
    }

    /**
     * Sums the date-list lengths over all areas and skips areas whose list is null or empty; for
     * example, areas with 3, null and 2 entries give 5. Each area's stored sum field plays no
     * part.
     */
    public int getTaskCount() {
        int count = 0;
        if (listmap != null && listmap.size() > 0) {
            for (CheckAreaInfo info : listmap) {
                if (info.getDateList() != null && info.getDateList().size() > 0) {
                    count += info.getDateList().size();
                }
            }
        }
        return count;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DayOrderInfo) {
            DayOrderInfo oData = (DayOrderInfo) obj;
            // Calls equals on the other object's id, so an argument whose id is null throws
            // NullPointerException, while a null this.id just gives false.
            return oData.getId().equals(this.id);
        }
        return false;
    }
}
