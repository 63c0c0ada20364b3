/*
 * Serializable read-only material entry in a schedule: record id, goods id, name and an integer
 * maximum count.
 */
package com.valdanix.app.pe.main.page.entity;

import java.io.Serializable;

/**
 * 日程中的宣传物料
 */
public class PeMaterialsInfo implements Serializable {
    private String recordId;
    private String goodsId;
    private String goodsName;
    private int maxNum;

    public String getRecordId() {
        return recordId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getMaxNum() {
        return maxNum;
    }
}
