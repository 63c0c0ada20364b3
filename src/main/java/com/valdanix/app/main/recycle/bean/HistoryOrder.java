/*
 * Holds one summary row of an order history list. The amounts and surplusOrderTime are kept as
 * strings, and orderTime is a long timestamp like the one in the sample.
 */
package com.valdanix.app.main.recycle.bean;

public class HistoryOrder {

    /**
     * id : 95e34883cb864f0c9da6ebe8b52bf06c
     * orderNo : GP20180316115719010447
     * orderTime : 1521172640000
     * initAmount : 0.00
     * confirmAmount : null
     * surplusOrderTime : null
     */

    public String id;
    public String orderNo;
    public String staffObject;
    public String reserveObject;
    public String address;
    public long orderTime;
    public String initAmount;
    public String confirmAmount;
    public String surplusOrderTime;

}
