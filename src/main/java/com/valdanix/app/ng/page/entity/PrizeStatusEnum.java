/*
 * Maps integer prize status keys to display labels, with All under key -1.
 */
package com.valdanix.app.ng.page.entity;

import com.valdanix.common.utils.StringUtils;

public enum PrizeStatusEnum {

    All(-1, "全部"),
    NOT(0, "已领取"),
    ING(1, "未领取");

    private int key;

    private String value;

    PrizeStatusEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares the input against each key's decimal string. Null, empty or unmatched input, such
     * as "7", returns All rather than null, so getValue can be called on the result directly.
     */
    public static PrizeStatusEnum getEnumByKeyString(String s) {
        if (StringUtils.isNotEmptyWithNull(s)) {
            for (PrizeStatusEnum status : PrizeStatusEnum.values()) {
                if (s.equals(String.valueOf(status.key))) {
                    return status;
                }
            }
        }

        return PrizeStatusEnum.All;
    }

}
