/*
 * Public mutable fields for name, area, time and a numeric status.
 */
package com.valdanix.app.ng.page.entity;

/**
 * 中奖记录
 */
public class PrizeInfo {
    public String name;
    public String area;
    public String time;
    public int status;

    public PrizeInfo() {
    }
}
