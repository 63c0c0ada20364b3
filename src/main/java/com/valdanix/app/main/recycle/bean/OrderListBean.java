/*
 * Groups priced items for one order. The LinkedHashMap keeps its keys in insertion order, and each
 * key maps to a list of GoodChild entries.
 */
package com.valdanix.app.main.recycle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OrderListBean implements Serializable {

    public String housingEstateId; // 小区 id
    public String typeId; // 分类 id
    public String orderId;//订单id
    public LinkedHashMap<String, ArrayList<GoodChild>> map; // 数据
}
