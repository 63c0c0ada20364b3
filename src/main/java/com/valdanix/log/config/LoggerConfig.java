/*
 * Holds one global debug switch that VorLog reads. It is true until init runs, and init uses only
 * isDebug.
 */
package com.valdanix.log.config;

import android.app.Application;

/**
 * 日志配置：是否输出调试日志。
 */
public class LoggerConfig {

    private static boolean sDebug = true;

    public static void init(String appCode, Application application, Class restartActivity, boolean isDebug) {
        sDebug = isDebug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
