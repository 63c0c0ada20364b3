/*
 * Random UUID text with the dashes stripped, used as unique JPEG file names in BitmapUtil.
 */
package com.valdanix.common.utils;

import java.util.UUID;

/**
 * UUID 生成（32 位，无横线）
 */
public class UUIDGenerator {

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
