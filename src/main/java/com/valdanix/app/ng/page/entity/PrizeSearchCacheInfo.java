/*
 * Mutable holder for the prize search filters area, name and status. Status defaults to 0 and the
 * strings to null until they are set.
 */
package com.valdanix.app.ng.page.entity;

/**
 * 奖品中心搜索条件
 */
public class PrizeSearchCacheInfo {
    private String area;
    private String name;
    private int status;

    public String getArea() {
        return area;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
