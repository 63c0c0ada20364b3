/*
 * Mutable holder for one map search result: a name and address for the list row, plus its
 * coordinates. All three start null and change only through the setters.
 */
package com.valdanix.baidu.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图搜索结果
 */
public class SelectLocationInfo {

    private String name;
    private String address;
    private LatLng latLng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
