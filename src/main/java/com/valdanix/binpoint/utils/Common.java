/*
 * Static helpers for network state, empty checks on lists, JSON arrays and strings, and number
 * display.
 */
package com.valdanix.binpoint.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;

public final class Common {

    private Common() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both yield false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isListEmpty(list);
    }

    public static boolean isJsonArrayEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static String setStringEmpty(String str) {
        // The literal text "null" is also turned into an empty string.
        return str == null || "null".equals(str) ? "" : str;
    }

    /**
     * 去掉小数末尾的0和小数点，如 "5.50" → "5.5"，"3.0" → "3"
     */
    public static String subZeroAndDot(String s) {
        // Requiring the dot after the first character leaves integers untouched, so "100" is not
        // stripped to "1". A string that starts with the dot, such as ".50", is also left alone.
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+?$", "").replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * 保留两位小数（四舍五入）
     */
    public static double getFormatPrice(double price) {
        // Going through String.valueOf rounds the decimal text of the double, so 2.675 rounds to
        // 2.68 rather than to the 2.67 its exact binary value would give.
        return new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
