/*
 * Pairs a chosen count with a GoodsInfo reference, and both can be replaced. The constructor
 * stores the reference itself, so changes to that product's stock show here too.
 */
package com.valdanix.app.pe.main.page.entity;

/**
 * 选择的商品及数量
 */
public class GoodsSelectedInfo {
    private int count;
    private GoodsInfo goodsInfo;

    public GoodsSelectedInfo(int count, GoodsInfo goodsInfo) {
        this.count = count;
        this.goodsInfo = goodsInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
