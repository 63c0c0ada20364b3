/*
 * Device at a point, identified by id and name, with read-only getters.
 */
package com.valdanix.app.ng.page.entity;

/**
 * 点位设备
 */
public class PointDevice {
    private String id;
    private String name;

    public PointDevice() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
