/*
 * Gives callers the DbManager kept in the static CnBaseApplication.mDbManager field, without
 * opening one of its own.
 */
package com.valdanix.binpoint.utils;

import com.valdanix.base.activity.CnBaseApplication;

import org.xutils.DbManager;

public class DBUtils {

    /**
     * 点位模块与应用共用一个数据库
     */
    public static DbManager getDbManager() {
        return CnBaseApplication.mDbManager;
    }
}
