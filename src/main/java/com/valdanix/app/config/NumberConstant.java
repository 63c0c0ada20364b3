/*
 * Fixed millisecond durations: 2000 ms and four minutes (240000 ms).
 */
package com.valdanix.app.config;

public class NumberConstant {
    /**
     * 2秒
     */
    public static final int TIME_2000 = 2000;
    /**
     * 4分钟
     */
    public static final int TIME_MINUTES_4 = 4 * 60 * 1000;
}
