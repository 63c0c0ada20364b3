/*
 * Serializable material entry linking a stock record id and a goods id to a name and a remaining
 * stock held as a double.
 */
package com.valdanix.app.pe.main.page.entity;

import java.io.Serializable;

/**
 * 宣传物料（getPropagandaGoods 的 data[]），库存 -1 表示无限制
 */
public class MaterialsInfo implements Serializable {
    private String recordId;
    private String goodsId;
    private String name;
    private double balanceStock;

    public MaterialsInfo(String recordId, String goodsId, String name, double balanceStock) {
        this.recordId = recordId;
        this.goodsId = goodsId;
        this.name = name;
        this.balanceStock = balanceStock;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public double getBalanceStock() {
        return balanceStock;
    }

    public void setBalanceStock(double balanceStock) {
        // The stock is the only field that can change after construction. Because -1 has its own
        // meaning, callers adjusting the stock must check for it first.
        this.balanceStock = balanceStock;
    }
}
