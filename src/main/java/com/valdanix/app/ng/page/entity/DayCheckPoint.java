/*
 * Serializable record of one point in a periodic inspection task. It holds the task id, position
 * id and names, a check flag and coordinates, and getPoint builds a Baidu LatLng from them.
 */
package com.valdanix.app.ng.page.entity;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 日常巡检任务的点位（周期任务）
 */
public class DayCheckPoint implements Serializable {
    private String id;// 巡检任务id
    private String positionId;
    private String positionName;
    private String housingEstateName;
    private int isCheck;// 0 未巡检
    private double latitudeDone;
    private double longitudeDone;

    public DayCheckPoint() {
    }

    public String getId() {
        return id;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getHousingEstateName() {
        return housingEstateName;
    }

    /**
     * This is the raw flag; only the value 0 has a meaning stated in this class.
     */
    public int getIsCheck() {
        return isCheck;
    }

    public double getLatitudeDone() {
        return latitudeDone;
    }

    public double getLongitudeDone() {
        return longitudeDone;
    }

    /** 无坐标时为 null */
    public LatLng getPoint() {
        // A point at exactly 0,0 returns null, so callers must handle a missing marker.
        return latitudeDone == 0 && longitudeDone == 0 ? null : new LatLng(latitudeDone, longitudeDone);
    }
}
