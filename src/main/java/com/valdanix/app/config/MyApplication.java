/*
 * Starts the application in a set order: logging first, then the shared xUtils database, then the
 * notice and local-record managers.
 */
package com.valdanix.app.config;

import com.valdanix.app.ng.manager.record.LocalRecordManager;
import com.valdanix.app.splash.SplashActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.manager.NoticeManager;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MyApplication extends CnBaseApplication {

    private static final String DB_NAME = "valdanix_ng.db";
    private static final int DB_VERSION = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        initLog("work_user_app", SplashActivity.class, true);
        try {
            // The manager goes into the static field inherited from CnBaseApplication, which other
            // code such as XzqhSelectDialog reads directly.
            mDbManager = x.getDb(new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbVersion(DB_VERSION)
                    .setAllowTransaction(true));
        } catch (DbException e) {
            // Rethrown unchecked so startup stops instead of going on with no database.
            throw new IllegalStateException("cannot open the database", e);
        }
        NoticeManager.getInstance().initNoticeConfig(this);
        LocalRecordManager.getInstance().onCreate(this);
    }

    public static DbManager getDbManager() {
        return mDbManager;
    }
}
