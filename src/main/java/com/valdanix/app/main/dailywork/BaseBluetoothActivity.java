/*
 * Base for the scale screens. It binds views in onCreate and unbinds them in onDestroy, and it
 * gives subclasses the database manager. It can play the default notification sound. Its request
 * callbacks show the waiting view when a request starts and hide it when the request ends;
 * MyRequestCallBack also shows the error text as a toast.
 */
package com.valdanix.app.main.dailywork;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valdanix.app.config.MyApplication;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;

import org.xutils.DbManager;

public abstract class BaseBluetoothActivity extends BaseBluetoothScalesActivity {

    private Unbinder mUnBinder;
    protected DbManager mDbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handle is kept for onDestroy, which unbinds it. The two calls must stay paired.
        mUnBinder = ButterKnife.bind(this);
        ViewUtil.inject(this);
        mDbUtils = MyApplication.getDbManager();
    }


    /**
     * Each call looks up the system's default notification sound again; no Ringtone is kept
     * between calls.
     */
    protected void playAlert() {
        //播放声音
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // getRingtone can return null when no default notification sound is set; then no sound is
        // played.
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        if (r != null) {
            r.play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnBinder.unbind();
    }

    /**
     * 封装了一些弹出框的方法
     */
    protected class MyRequestCallBack2 extends RequestCallBack {
        /**
         * Only the waiting view is handled here: onFailed is not overridden, so failures go to
         * RequestCallBack unchanged.
         */
        @Override
        public void onStart() {
            showRequestView();
        }

        @Override
        public void onFinished() {
            hideRequestView();
        }
    }

    //这个部分对弹出框部分的封装
    protected class MyRequestCallBack extends RequestCallBack {
        @Override
        public void onStart() {
            showRequestView();
        }

        /**
         * The two-argument failure form is overridden empty, so it shows nothing. Only the
         * three-argument form below shows a toast.
         */
        @Override
        public void onFailed(int errcode, String msg) {
        }

        @Override
        public void onFailed(int errcode, String msg, String errstr) {
            super.onFailed(errcode, msg, errstr);
            Log.e("appDebug", "错误=" + errcode + " " + msg + " " + errstr);
            // The detailed errstr is used first. msg is the fallback when errstr is null or empty.
            if (!StringUtils.isEmptyWithNull(errstr))
                showToast(errstr);
            else
                showToast(msg);
        }

        @Override
        public void onFinished() {
            hideRequestView();
        }
    }
}
