/*
 * Thin wrapper around one shared Gson. The TypeToken overload keeps generic element types such as
 * List<Item>, which a Class argument loses.
 */
package com.valdanix.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Json 解析工具
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
