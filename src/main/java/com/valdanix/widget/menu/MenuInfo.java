/*
 * A menu entry with a code and name taken from MenuTypeEnum, an icon resource and a badge count
 * (default 0).
 */
package com.valdanix.widget.menu;

/**
 * 菜单项：编码和名称取自 MenuTypeEnum，图标为资源 id，num 为角标数
 */
public class MenuInfo {
    private String code;
    private String name;
    private int resIcon;
    private int num;

    public MenuInfo(MenuTypeEnum menuType, int resIcon) {
        this.code = menuType.getCode();
        this.name = menuType.getName();
        this.resIcon = resIcon;
    }

    /**
     * 补位的空白项：resIcon 小于 0 时不显示图标
     */
    public MenuInfo(int resIcon) {
        // Code and name stay null, which MenuView uses to ignore taps. A negative icon becomes 0.
        this.resIcon = resIcon < 0 ? 0 : resIcon;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getResIcon() {
        return resIcon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
