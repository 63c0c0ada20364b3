/*
 * Emptiness checks for org.json objects, org.json arrays and raw JSON text; null counts as empty.
 */
package com.valdanix.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json 判空工具
 */
public class JsonIsNullUtils {

    public static boolean isNotEmpty(JSONObject jsonObject) {
        return jsonObject != null && jsonObject.length() > 0;
    }

    public static boolean isNotEmpty(JSONArray jsonArray) {
        return jsonArray != null && jsonArray.length() > 0;
    }

    /**
     * 空串、"null"、"{}"、"[]" 都算空
     */
    public static boolean isNotEmpty(String json) {
        if (StringUtils.isEmptyWithNull(json)) {
            return false;
        }
        // Trimming makes " [] " empty, but "{ }" with an inner space counts as non-empty.
        String str = json.trim();
        return !"{}".equals(str) && !"[]".equals(str);
    }
}
