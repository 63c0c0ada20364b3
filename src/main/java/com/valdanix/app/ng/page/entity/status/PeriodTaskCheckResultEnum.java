/*
 * Inspection result with numeric keys: ZC is 1 (normal) and YC is 2 (abnormal), each with its
 * display label.
 */
package com.valdanix.app.ng.page.entity.status;

/**
 * 巡检结果
 */
public enum PeriodTaskCheckResultEnum {
    ZC(1, "正常"),
    YC(2, "异常");

    private int key;
    private String value;

    PeriodTaskCheckResultEnum(int key, String value) {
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
