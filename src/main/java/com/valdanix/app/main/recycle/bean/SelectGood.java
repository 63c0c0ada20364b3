/*
 * Carries the price and the weight or count chosen for one item. GoodAddFragment fills it on
 * submit and posts it on EventBus. getDes renders the weight, unit and price without rounding.
 */
package com.valdanix.app.main.recycle.bean;

import com.valdanix.binpoint.utils.Common;

import java.io.Serializable;

public class SelectGood implements Serializable {

    public String id;// 联想添加物品列表项id
    public String recyId;//回收物品id
    public String recyName;//回收物品名称
    public double weight; // 重量/数量
    public String unit;// 单位
    public double price; // 单价
    public String snapId;

    public String getDes(){
        return Common.subZeroAndDot(String.valueOf(weight)) + unit + "("
                + Common.subZeroAndDot(String.valueOf(price)) + "元)";
    }

}
