/*
 * Turns raw strings and numbers into display text, with defaults for blank values.
 */
package com.valdanix.common.utils;

import java.math.BigDecimal;

/**
 * 显示值转换
 */
public class ConvertUtil {

    public static String convertDefaultString(String str) {
        return convertDefaultString(str, "");
    }

    /**
     * 空串或 "null" 时返回默认值
     */
    public static String convertDefaultString(String str, String defaultStr) {
        return StringUtils.isEmptyWithNull(str) ? defaultStr : str;
    }

    /**
     * 去掉小数末尾多余的 0，如 "2.50" → "2.5"，"3.0" → "3"
     */
    public static String formatNumber(String number) {
        if (StringUtils.isEmptyWithNull(number)) {
            return "0";
        }
        try {
            // toPlainString avoids scientific notation, so "100.0" becomes "100" and not "1E+2".
            // Text that is not a number is returned unchanged.
            return new BigDecimal(number).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * 保留 scale 位小数（四舍五入）
     */
    public static BigDecimal reserveDecimalsFormat(double value, int scale) {
        // String.valueOf makes rounding act on the printed decimal; for example, 1.005 to 2 places
        // gives 1.01.
        return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }
}
