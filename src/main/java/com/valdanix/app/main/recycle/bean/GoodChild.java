/*
 * Holds one recyclable item as priced for an order and turns its numbers into display strings.
 * Price text depends on priceType (10 for a fixed price, anything else for a min–max range), and
 * the quantity label depends on unitType (20 for a count, anything else for weight). The snapshot
 * price and weight feed the line total. It implements Serializable so it can travel in a Bundle,
 * as GoodAddFragment does.
 */
package com.valdanix.app.main.recycle.bean;

import com.valdanix.binpoint.utils.Common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class GoodChild implements Serializable {

    public String id;
    public String recycleObjectId;// 分类id
    public String imageId;// 图片id
    public int unitType; // 10 重量 20 数量
    //重量单位或者数量单位
    public String unit; // 元/Kg
    //(固定单价：price)或 (重量区间：minPrice-maxPrice)
    public double price;// 当单价类型为固定单价时，价格
    public double maxPrice;// 区间最高
    public double minPrice;// 区间最低
    public int priceType; // 10 固定单价， 20重量区间
    public int choose;// 是否被选择 1 是 0 否
    public String recycleObjectName;
    public String orderSnapshotId;
    public double orderSnapshotPrice;// 0.00
    public double orderSnapshotWeight;// 0.00

    /**
     * 是否是被选择
     */
    public boolean isChoosed() {
        return choose == 1;
    }

    /**
     * 获取描述
     */
    public String getPriceDes() {
        // Any priceType other than 10 takes the range form, so an unset 0 shows minPrice to
        // maxPrice.
        return priceType == 10 ? getFormatPrice(price) + "元/" + unit :
                getFormatPrice(minPrice) + "元-" + getFormatPrice(maxPrice) + "元/" + unit;
    }

    /**
     * 格式化
     */
    public String getFormatWeight() {
            // Rounds both the snapshot price and the snapshot weight to two places before joining
            // them with the unit.
            return getFormatPrice(orderSnapshotPrice) + "元 × " +getFormatPrice(orderSnapshotWeight)+ unit;
    }

    public String getFormatPrice() {
        // Multiplies before rounding: 2.5 × 3 gives 7.5, which is then rounded to two places and
        // prefixed with ¥.
        return "¥" + getFormatPrice(orderSnapshotPrice * orderSnapshotWeight);
    }

    private static  String getFormatPrice(double price) {
        // new BigDecimal(double) keeps the exact binary value, so HALF_UP at two places turns
        // 5.114 into 5.11, but 2.675, which is stored just under that value, becomes 2.67.
        BigDecimal bg = new BigDecimal(price);
        double f1 = bg.setScale(2, RoundingMode.HALF_UP).doubleValue();
        String i = String.valueOf(f1);
        i = Common.subZeroAndDot(i);
        return i;
    }

    /**
     * 是否是按数量
     */
    public boolean isNumber() {
        return unitType == 20;
    }

    /**
     * 获取单位描述
     */
    public String getUnitDes() {
        return isNumber() ? "数量" : "重量";
    }

    public String getSnapDes(){
        // Unlike getFormatWeight, this passes String.valueOf output on directly, with no two-place
        // rounding.
        return Common.subZeroAndDot(String.valueOf(orderSnapshotWeight)) + unit + "("
                + Common.subZeroAndDot(String.valueOf(orderSnapshotPrice)) + "元)";
    }

    public static void main(String[] args) {
        System.out.println(getFormatPrice(5.114000032423));
    }

}
