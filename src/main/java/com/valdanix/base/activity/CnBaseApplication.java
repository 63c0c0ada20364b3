/*
 * Application subclass that keeps a static handle to itself, starts xUtils in onCreate, and tracks
 * open activities in a list so they can be finished together; onCreate must run before the other
 * methods because it creates that list.
 */
package com.valdanix.base.activity;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import com.valdanix.log.config.LoggerConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class CnBaseApplication extends MultiDexApplication {
	private static CnBaseApplication mInstance = null;
	public static DbManager mDbManager;
	private List<Activity> mActivityList;

	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mActivityList = new ArrayList<>();
		x.Ext.init(this);
	}

	public void addActivity(Activity activity) {
		// Duplicates are skipped, so each activity appears at most once.
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		if (mActivityList.contains(activity)) {
			mActivityList.remove(activity);
			if (activity != null)
				activity.finish();
		}
	}

	public List<Activity> getActivityList() {
		return this.mActivityList;
	}

	public void exit() {
		if (mActivityList != null) {
			// Every registered activity must be a CnBaseActivity, or this cast throws.
			for (Activity activity : mActivityList) {
				((CnBaseActivity) activity).onExitAction();
				activity.finish();
			}
		}
	}

	public static CnBaseApplication getInstance() {
		return mInstance;
	}

	protected void initLog(String appCode, Class restartActivity, boolean isDebug) {
		LoggerConfig.init(appCode, this, restartActivity, isDebug);
	}

}
