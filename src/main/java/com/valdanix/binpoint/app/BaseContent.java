/*
 * Holds static app settings: the picture and APK folders under external storage, the app code, and
 * the tenant code taken from BaseConstants. The paths are built once, when the class loads.
 */
package com.valdanix.binpoint.app;

import android.os.Environment;

import com.valdanix.base.entity.BaseConstants;

public class BaseContent {
    public static String PICDIRPATH = Environment.getExternalStorageDirectory()
            + "/env/pic";
    public static String APKPATH = Environment.getExternalStorageDirectory()
            + "/env/apk";
    public static String appCode = "work_user_app";
    public static String appTenant = BaseConstants.TENANT_CODE;

}
