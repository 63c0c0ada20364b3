/*
 * Holds one housing estate's inspection summary: its id and name, counts of inspection points and
 * tasks, the list of per-point day tasks and a flag for whether its row is expanded. The two
 * counts are stored as set and are not derived from the list, so they can differ from it;
 * getDateListSize gives the real list length.
 */
package com.valdanix.app.ng.page.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 巡检点区域信息
 */

public class CheckAreaInfo implements Serializable {
    private String housingEstateId;// 小区ID
    private String housingEstateName;// 小区名称
    private int xjNum;// 巡检点数
    private int sum;// 任务数
    private List<DayCheckPoint> dateList;// 巡检任务集合
    //是否展开
    private boolean isExpand;

    /**
     * @return 小区ID
     */
    public String getHousingEstateId() {
        return housingEstateId;
    }

    public void setHousingEstateId(String housingEstateId) {
        this.housingEstateId = housingEstateId;
    }

    /**
     * @return 小区名称
     */
    public String getHousingEstateName() {
        return housingEstateName;
    }

    public void setHousingEstateName(String housingEstateName) {
        this.housingEstateName = housingEstateName;
    }

    /**
     * @return 巡检点数
     */
    public int getXjNum() {
        return xjNum;
    }

    public void setXjNum(int xjNum) {
        this.xjNum = xjNum;
    }

    /**
     * @return 任务数
     */
    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    /**
     * @return 巡检任务集合
     */
    public List<DayCheckPoint> getDateList() {
        return dateList;
    }

    /**
     * Null-safe size: returns 0 when setDateList was never called or was given null, so callers
     * can show a count without checking the list first.
     */
    public int getDateListSize() {
        return dateList != null ? dateList.size() : 0;
    }

    public void setDateList(List<DayCheckPoint> dateList) {
        this.dateList = dateList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
