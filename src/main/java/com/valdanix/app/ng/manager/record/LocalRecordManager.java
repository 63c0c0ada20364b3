/*
 * Keeps a single persisted set of daily counters and resets them when the calendar day changes.
 * onCreate stores the context and starts a handler loop that re-checks the date every minute.
 * getRecord also checks the date on every read. The add methods bump one counter, save it, and
 * broadcast ACTION_RECORD_CHANGE with the matching RecordEnum type. onDestroy stops the loop and
 * clears the context, after which reads return null and the add methods do nothing. All access to
 * the record synchronizes on the instance.
 */
package com.valdanix.app.ng.manager.record;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valdanix.app.config.MyApplication;
import com.valdanix.common.utils.DateUtils;

import org.xutils.ex.DbException;

public class LocalRecordManager {
    private static LocalRecordManager mInstance;
    private Builder mBuilder;
    private Handler mHandler;
    public static final String ACTION_RECORD_CHANGE = "action_record_changed";

    private LocalRecordManager() {

    }

    public static LocalRecordManager getInstance() {
        if (mInstance == null) {
            mInstance = new LocalRecordManager();
        }
        return mInstance;
    }

    /**
     * Periodic midnight check. Because getRecord already performs the same reset, this loop only
     * adds the timer.
     */
    private Runnable CheckLastTimeRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (LocalRecordManager.this) {
                AdvertiseRecord mRecord = getRecord();
                if (mRecord != null) {
                    //先判断时间
                    boolean isSameDay = false;
                    // Formatting the time to a year-month-day string and parsing it back gives the
                    // start of that day. The result is then compared with
                    // DateUtils.getMorningCurrentTime().
                    String timestr = DateUtils.formatTimeByMillisecond(mRecord.lastRecordTime, DateUtils.dateFormatYMD);
                    long laseTime = DateUtils.getDateByFormat(timestr, DateUtils.dateFormatYMD).getTime();
                    long currentTime = DateUtils.getMorningCurrentTime();

                    if (currentTime == laseTime) {
                        isSameDay = true;
                    }

                    if (!isSameDay) {//不是同一天就清空当天次数
                        mRecord.checkTime = 0;//抽查
                        mRecord.openCardTime = 0;//开卡
                        mRecord.supervisorTime = 0;//督导
                        mRecord.lastRecordTime = DateUtils.getCurrTimeMillis();
                        saveObject(mRecord);
                    }

                    if (mHandler != null) {
                        // The loop reschedules itself only while a record exists and the handler
                        // is set. After onDestroy nulls the handler, it stops.
                        mHandler.postDelayed(CheckLastTimeRunnable, 60 * 1000);
                    }
                }
            }
        }
    };

    /**
     * 查询记录
     */
    public AdvertiseRecord getRecord() {
        // Returns null until onCreate has run, or after onDestroy.
        synchronized (this) {
            AdvertiseRecord mRecord = null;
            if (mBuilder == null) {
                return mRecord;
            }
            try {
                mRecord = MyApplication.getDbManager().selector(AdvertiseRecord.class).where("id", "=", AdvertiseRecord.RecordId).findFirst();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // When no row exists yet, a zeroed record stamped with the current time is created and
            // saved. That way the next day comparison has a time to use.
            if (mRecord == null) {
                mRecord = new AdvertiseRecord();
                mRecord.lastRecordTime = DateUtils.getCurrTimeMillis();
                saveObject(mRecord);
            } else {
                //先判断时间
                boolean isSameDay = false;
                String timestr = DateUtils.formatTimeByMillisecond(mRecord.lastRecordTime,
                        DateUtils.dateFormatYMD);
                long laseTime = DateUtils.getDateByFormat(timestr, DateUtils.dateFormatYMD).getTime();
                long currentTime = DateUtils.getMorningCurrentTime();

                if (currentTime == laseTime) {
                    isSameDay = true;
                }

                if (!isSameDay) {//不是同一天就清空当天次数
                    mRecord.checkTime = 0;//抽查
                    mRecord.openCardTime = 0;//开卡
                    mRecord.supervisorTime = 0;//督导
                    mRecord.lastRecordTime = DateUtils.getCurrTimeMillis();
                    saveObject(mRecord);
                }
            }
            return mRecord;
        }
    }

    /**
     * 初始化得到
     */
    public AdvertiseRecord onCreate(Context context) {
        synchronized (this) {
            mHandler = new Handler();
            // The runnable is posted, not run, so it executes after this call returns, by which
            // time mBuilder is set. If it ran immediately, getRecord would return null and the
            // loop would never reschedule.
            mHandler.post(CheckLastTimeRunnable);
            mBuilder = new Builder(context);
            return getRecord();
        }
    }

    private void saveObject(Object object) {
        try {
            MyApplication.getDbManager().saveOrUpdate(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        synchronized (this) {
            mBuilder = null;
            if (mHandler != null) {
                // Passing null removes every pending callback, including the self-rescheduling
                // date check.
                mHandler.removeCallbacksAndMessages(null);
            }
            mHandler = null;
        }
    }

    /**
     * 增加随机检查次数
     */
    public void addCheckTime() {
        // The lock is reentrant, so calling getRecord from inside it does not deadlock. The date
        // reset and the increment happen under one lock.
        synchronized (this) {
            if (mBuilder != null) {
                AdvertiseRecord mRecord = getRecord();
                mRecord.checkTime += 1;
                saveObject(mRecord);
                mBuilder.mContext.sendBroadcast(getIntent(RecordEnum.Check.type));
            }
        }
    }

    /**
     * 增加开卡次数
     */
    public void addOpenCardTime() {

        synchronized (this) {
            if (mBuilder != null) {
                AdvertiseRecord mRecord = getRecord();
                mRecord.openCardTime += 1;
                saveObject(mRecord);
                mBuilder.mContext.sendBroadcast(getIntent(RecordEnum.OpenCard.type));
            }
        }
    }

    /**
     * 增加督导次数
     */
    public void addSupervisorTime() {

        synchronized (this) {
            if (mBuilder != null) {
                AdvertiseRecord mRecord = getRecord();
                mRecord.supervisorTime += 1;
                saveObject(mRecord);
                mBuilder.mContext.sendBroadcast(getIntent(RecordEnum.Supervisor.type));
            }
        }
    }

    private Intent getIntent(int type) {
        // Receivers read the "type" extra and can map it back with RecordEnum.getEnumByType, where
        // 0 is Check, 1 is OpenCard and 2 is Supervisor.
        Intent sintent = new Intent(ACTION_RECORD_CHANGE);
        sintent.putExtra("type", type);
        return sintent;
    }

    /**
     * Only carries the context used to send broadcasts. Its presence also marks the manager as
     * active.
     */
    private class Builder {
        public Context mContext;

        private Builder(Context context) {
            mContext = context;
        }
    }

}
