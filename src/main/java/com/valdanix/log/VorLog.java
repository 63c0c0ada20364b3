/*
 * Thin wrapper over android.util.Log. Info, debug and verbose lines are written only while
 * LoggerConfig reports debug; error lines are always written.
 */
package com.valdanix.log;

import android.util.Log;

import com.valdanix.log.config.LoggerConfig;

public class VorLog {

    private static final String TAG = "VorLog";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (LoggerConfig.isDebug()) {
            // String.valueOf turns a null message into the text null instead of passing null to
            // Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        // Debug lines always use the default tag, since there is no tag overload.
        if (LoggerConfig.isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (LoggerConfig.isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
