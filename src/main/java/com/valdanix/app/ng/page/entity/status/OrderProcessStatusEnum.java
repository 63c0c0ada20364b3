/*
 * Maps each processing state to a numeric key and a display label: Processing is 1 and Processed
 * is 2.
 */
package com.valdanix.app.ng.page.entity.status;

/**
 * 工单处理状态
 */
public enum OrderProcessStatusEnum {
    Processing(1, "处理中"),
    Processed(2, "已处理");

    private int key;
    private String value;

    OrderProcessStatusEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
