/*
 * Defines work-order urgency levels. Each level ties a string key and a Chinese label to Android
 * resource ids for the text colour, the text background drawable and the item background colour.
 * getEnumByKey turns a key from data into a level and falls back to the daily level.
 */
package com.valdanix.app.ng.page.entity.status;

import com.valdanix.app.ng.R;
import com.valdanix.common.utils.StringUtils;

/**
 * 工单紧急程度
 */

public enum WorkOrderStatusEnum {
    OrderStatusUrgency("S", "紧急", R.color.red, R.drawable.shape_s_red_soild_white_50, R.color.pink),
    OrderStatusOrdinary("C", "一般", R.color.green, R.drawable.shape_s_green_solid_white_50, R.color.green_light),
    /**
     * Also returned by getEnumByKey for empty or unmatched keys, not only for the key DayOfDay.
     */
    OrderStatusDay("DayOfDay", "日常", R.color.transparent, R.drawable.shape_s_ff_soild_ff_50, R.color.gary_light);

    private String key;
    private String value;
    private int textColor;
    private int textBgColor;
    private int bgColor;


    private WorkOrderStatusEnum(String key, String value, int textColor, int textBgColor, int bgColor) {
        this.key = key;
        this.value = value;
        this.textColor = textColor;
        this.textBgColor = textBgColor;
        this.bgColor = bgColor;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextBgColor() {
        return textBgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Keys are matched case-sensitively with String.equals; for example, "S" gives
     * OrderStatusUrgency, while "s", an unknown key or a value that StringUtils.isNotEmptyWithNull
     * rejects gives OrderStatusDay.
     */
    public static WorkOrderStatusEnum getEnumByKey(String type) {
        if (StringUtils.isNotEmptyWithNull(type)) {
            WorkOrderStatusEnum[] onees = WorkOrderStatusEnum.values();
            for (WorkOrderStatusEnum one : onees) {
                if (one.getKey().equals(type)) {
                    return one;
                }
            }
        }
        return OrderStatusDay;
    }
}
