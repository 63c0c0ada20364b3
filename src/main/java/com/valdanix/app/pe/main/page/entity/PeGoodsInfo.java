/*
 * Serializable read-only product entry in a schedule: product id, name and a maximum count.
 */
package com.valdanix.app.pe.main.page.entity;

import java.io.Serializable;

/**
 * 日程中的宣传商品
 */
public class PeGoodsInfo implements Serializable {
    private String productId;
    private String productName;
    private int maxNum;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getMaxNum() {
        return maxNum;
    }
}
