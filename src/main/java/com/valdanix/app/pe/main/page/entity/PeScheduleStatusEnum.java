/*
 * Maps a schedule's numeric status to its label, background drawable and text colour resources,
 * with DEFAULT as the fallback for unknown codes.
 */
package com.valdanix.app.pe.main.page.entity;

import com.valdanix.app.pe.main.R;

public enum PeScheduleStatusEnum
{
    PreStart(1, "未开始", R.drawable.shape_c6_b_grey, R.color.grey),
    Starting(2, "进行中", R.drawable.shape_c6_b_yellow, R.color.yellow),
    End(3, "已结束", R.drawable.shape_c6_b_theme, R.color.theme_color),
    DEFAULT(-1, "位置状态", R.drawable.shape_c6_b_theme, R.color.theme_color);

    /**
     * Scans values in declaration order and returns the first whose status matches: 2 gives
     * Starting, while 0 or 7 give DEFAULT.
     */
    public static PeScheduleStatusEnum getEnumByKey(int status)
    {
        for (PeScheduleStatusEnum pbe: PeScheduleStatusEnum.values())
        {
            if (pbe.status == status)
            {
                return pbe;
            }
        }
        return DEFAULT;
    }

    //状态
    private int status;
    //名称
    private String name;
    //文本背景
    private int viewBg;
    //文本颜色
    private int textColor;
    PeScheduleStatusEnum(int status, String name, int viewBg, int textColor) {
        this.status = status;
        this.name = name;
        this.viewBg = viewBg;
        this.textColor = textColor;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public int getViewBg() {
        return viewBg;
    }

    public int getTextColor() {
        return textColor;
    }
}
