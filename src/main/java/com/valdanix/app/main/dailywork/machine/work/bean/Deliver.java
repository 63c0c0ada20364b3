/*
 * One vending machine row with public fields; distance is in metres, which DeliverAdapter formats.
 */
package com.valdanix.app.main.dailywork.machine.work.bean;

/**
 * 售货机/营养盒 (SEARCH_DEVICE 的 data.rows[]).
 */
public class Deliver {
    public String id;
    public String code;
    public String name;
    public String address;
    public String housingEstateName;
    /** 与当前位置的距离 (米) */
    public double distance;
}
