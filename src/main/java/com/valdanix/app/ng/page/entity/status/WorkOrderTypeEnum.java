/*
 * Defines the work-order types. Each type pairs a numeric-string key and a Chinese label with
 * Android resource ids for two states: a text colour and background drawable for normal display,
 * and another pair for the selected state. getEnumByKey maps a key to its type and returns Default
 * for anything else, so it never returns null.
 */
package com.valdanix.app.ng.page.entity.status;

import com.valdanix.app.ng.R;
import com.valdanix.common.utils.StringUtils;

/**
 * 工单类型
 */

public enum WorkOrderTypeEnum {
    DayWork("0", "日常任务", R.color.theme_color, R.drawable.shape_s_theme_solid_white, R.color.white, R.drawable.shape_s_theme_solid_theme),
    ErrorOrder("1", "故障工单", R.color.pink2, R.drawable.shape_s_pink_soild_white, R.color.white, R.drawable.shape_s_pink_soild_pink),
    SpillOrder("2", "满溢工单", R.color.green, R.drawable.shape_s_green_solid_white, R.color.white, R.drawable.shape_s_green_solid_green),
    PackageOrder("3", "装袋工单", R.color.orange, R.drawable.shape_s_orange_solid_white, R.color.white, R.drawable.shape_s_orange_solid_orange),
    /**
     * Key "99" matches this entry directly, and the same entry is returned for empty or unmatched
     * keys.
     */
    Default("99", "默认", R.color.cyan2, R.drawable.shape_s_cyan_solid_white, R.color.white, R.drawable.shape_s_cyan_solid_cyan);


    private String key;
    private String value;
    private int textColor;
    private int textBgColor;
    /**
     * The select pair is used for the selected state; all five entries give white text here, set
     * on a solid drawable in the type's colour.
     */
    private int textSelectColor;
    private int textSelectBgColor;

    private WorkOrderTypeEnum(String key, String value, int textColor, int textBgColor, int textSelectColor, int textSelectBgColor) {
        this.key = key;
        this.value = value;
        this.textColor = textColor;
        this.textBgColor = textBgColor;
        this.textSelectColor = textSelectColor;
        this.textSelectBgColor = textSelectBgColor;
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

    public int getTextSelectColor() {
        return textSelectColor;
    }

    public int getTextSelectBgColor() {
        return textSelectBgColor;
    }

    /**
     * Keys are strings compared with equals, so type 1 must be passed as "1" to get ErrorOrder; "
     * 1" or "01" falls through to Default.
     */
    public static WorkOrderTypeEnum getEnumByKey(String type) {
        if (StringUtils.isNotEmptyWithNull(type)) {
            WorkOrderTypeEnum[] onees = WorkOrderTypeEnum.values();
            for (WorkOrderTypeEnum one : onees) {
                if (one.getKey().equals(type)) {
                    return one;
                }
            }
        }
        return Default;
    }
}
