/*
 * Serializable location with latitude, longitude and address, exposed through getters only. Unset
 * coordinates read as 0.
 */
package com.valdanix.app.pe.main.page.entity;

import java.io.Serializable;

/**
 * 小区/楼栋的位置（房屋树节点的 attributes）
 */
public class HousingEstateInfo implements Serializable {
    private double latitudeDone;
    private double longitudeDone;
    private String address;

    public double getLatitudeDone() {
        return latitudeDone;
    }

    public double getLongitudeDone() {
        return longitudeDone;
    }

    public String getAddress() {
        return address;
    }
}
