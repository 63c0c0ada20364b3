/*
 * Collects permission names in a static list, in insertion order, ignoring duplicates.
 * getPermission returns them as a new array on each call.
 */
package com.valdanix.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动时要申请的权限
 */
public class PermissionUtils {
    private static final List<String> mPermissions = new ArrayList<>();

    public static void addPermission(String permission) {
        if (!mPermissions.contains(permission)) {
            mPermissions.add(permission);
        }
    }

    public static String[] getPermission() {
        return mPermissions.toArray(new String[0]);
    }
}
