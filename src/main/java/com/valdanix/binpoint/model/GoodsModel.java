/*
 * Carries one goods entry tied to a position: stock, quantity, storage type and an optional
 * display cap. Three constructors fill different subsets of these, and any field a constructor
 * skips keeps the Java default of null or 0.
 */
package com.valdanix.binpoint.model;

import java.io.Serializable;

public class GoodsModel implements Serializable{

    public int balanceStock;

    public String goodsId;

    public String goodsName;

    public String positionId;

    public int quantity;

    public int storageType;
    public int maxShowNumber;


    public String id;



    /**
     * This is the only constructor that sets the record id; balanceStock, storageType and
     * maxShowNumber stay 0.
     */
    public GoodsModel(String id ,String goodsId ,String positionId ,String goodsName ,int quantity){
        this.id = id;
        this.goodsId = goodsId;
        this.positionId = positionId;
        this.goodsName = goodsName;
        this.quantity = quantity;

    }

    /**
     * Leaves id null and maxShowNumber 0.
     */
    public GoodsModel(int balanceStock, String goodsId, String goodsName, String positionId, int quantity, int storageType) {
        this.balanceStock = balanceStock;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.positionId = positionId;
        this.quantity = quantity;
        this.storageType = storageType;
    }

    /**
     * Matches the six-argument form and also sets maxShowNumber.
     */
    public GoodsModel(int balanceStock, String goodsId, String goodsName, String positionId, int quantity, int storageType,int maxShowNumber) {
        this.balanceStock = balanceStock;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.positionId = positionId;
        this.quantity = quantity;
        this.storageType = storageType;
        this.maxShowNumber = maxShowNumber;
    }

    /**
     * Omits id and maxShowNumber, so two entries that differ only in those fields print the same.
     */
    @Override
    public String toString() {
            return "GoodsModel{" +
                    "balanceStock=" + balanceStock +
                    ", goodsId='" + goodsId + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", positionId='" + positionId + '\'' +
                    ", quantity=" + quantity +
                    ", storageType=" + storageType +
                '}';
    }
}
