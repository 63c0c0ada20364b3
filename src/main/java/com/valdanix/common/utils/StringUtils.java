/*
 * Emptiness checks for strings, and formatting of distances for display.
 */
package com.valdanix.common.utils;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 空串或 "null" 都算空
     */
    public static boolean isEmptyWithNull(String str) {
        // isEmpty runs first, so trim is never reached on null. "NULL" and " null " both count as
        // empty.
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isNotEmptyWithNull(String str) {
        return !isEmptyWithNull(str);
    }

    /**
     * 距离（米）格式化：不足 1 公里显示米，否则显示公里
     */
    public static String formartDistance(double distance) {
        if (distance < 1000) {
            // Metres are truncated: 999.9 gives "999米", while 1234 gives "1.23公里".
            return (int) distance + "米";
        }
        return new DecimalFormat("0.00").format(distance / 1000) + "公里";
    }
}
