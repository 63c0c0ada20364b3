/*
 * Shows a short toast; Toast.makeText needs a thread with a Looper, normally the main thread.
 */
package com.valdanix.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class VorToast {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
