/*
 * Lists the channels a work-order report can come from, each with an int code and a Chinese label.
 */
package com.valdanix.app.ng.page.entity.status;

/**
 * 工单上报来源
 */

public enum FromTypeEnum {
    INNER(1, "内部渠道"),
    CHECK(2, "巡检渠道"),
    MONITOR(3, "甲方监控渠道"),
    UNKNOWN(99, "未知渠道");

    private int code;
    private String value;

    FromTypeEnum(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans values() in order and returns the first entry whose code matches; for example, 3 gives
     * MONITOR, while 5 or any other unmatched code gives UNKNOWN.
     */
    public static FromTypeEnum getEnumByType(int type) {
        FromTypeEnum[] ftes = FromTypeEnum.values();
        for (FromTypeEnum fte : ftes) {
            if (fte.code == type) return fte;
        }
        return UNKNOWN;
    }
}
