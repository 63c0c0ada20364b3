/*
 * Product with an id, a name and a stock limit. Only the stock limit can change after
 * construction; the id and name stay fixed.
 */
package com.valdanix.app.pe.main.page.entity;

/**
 * 宣传商品（getPropagandaProducts 的 data[]），库存 -1 表示无限制
 */
public class GoodsInfo {
    private String productId;
    private String name;
    private int maxStockCount;

    public GoodsInfo(String productId, String name, int maxStockCount) {
        this.productId = productId;
        this.name = name;
        this.maxStockCount = maxStockCount;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public int getMaxStockCount() {
        return maxStockCount;
    }

    public void setMaxStockCount(int maxStockCount) {
        this.maxStockCount = maxStockCount;
    }
}
