/*
 * Kinds of scanned code reported to OnProcessListener, each with a numeric type and a display
 * name.
 */
package com.valdanix.app.pe.main.manager.card;

/**
 * Describe :二维码类型
 */
public enum QrCodeEnum{

    Card(1,"卡号"),
    Staff(2,"人员StaffId"),
    Phone(3,"手机号"),
    GoodsCode(4,"商品条形码"),
    RefreemCode(5,"积分兑换码");

    QrCodeEnum(int type, String typeName){
        this.type = type;
        this.typeName = typeName;
    }

    public int type;

    public String typeName;

}
