/*
 * Serializable inspection point carrying an id, names and a coordinate. getPoint turns the
 * coordinate into a Baidu LatLng.
 */
package com.valdanix.app.ng.page.entity;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 巡检点位（queryPosintion 返回的 positions[]）
 */
public class CheckPoint implements Serializable {
    private String id;
    private String name;
    private String housingEstateName;
    private double latitudeDone;
    private double longitudeDone;

    public CheckPoint() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHousingEstateName() {
        return housingEstateName;
    }

    /** 无坐标时为 null */
    public LatLng getPoint() {
        // Both values must be zero to mean missing: latitude 0 with longitude 120 still yields a
        // point.
        return latitudeDone == 0 && longitudeDone == 0 ? null : new LatLng(latitudeDone, longitudeDone);
    }
}
