/*
 * Maps a numeric gender code to its display label.
 */
package com.valdanix.base.entity;

/**
 * 性别
 */
public enum PersonalGenderMenu {
    Man(1, "男"), Woman(2, "女");

    public int type;
    public String name;

    PersonalGenderMenu(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Scans the values: getGender(2) gives Woman's label, and any unknown code such as 0 gives an
     * empty string.
     */
    public static String getGender(int type) {
        for (PersonalGenderMenu menu : values()) {
            if (menu.type == type) {
                return menu.name;
            }
        }
        return "";
    }
}
