package com.valdanix.log.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestBigDataCallBack;
import com.valdanix.log.VorLog;
import com.valdanix.vc.constants.BaseConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传本地日志文件（推送消息 uploadLog 时启动）
 */
public class LogUploadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final File logFile = new File(new File(getFilesDir(), "log"), "vortex_log.txt");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (logFile.exists()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", UUIDGenerator.getUUID());
                    params.put("file", logFile);
                    params.put("fileName", logFile.getName());
                    HttpSecondUtil.syncPostBigData(BaseConfig.UPLOAD_BIT_FILE_URL, params, new RequestBigDataCallBack() {
                        @Override
                        public void onFailed(int code, String msg, String exception) {
                            VorLog.e("日志上传失败:" + msg);
                        }
                    });
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }
}
