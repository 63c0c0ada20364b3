/*
 * Started service that posts the local log file to the upload endpoint under a fresh id and a
 * package-prefixed name, then stops itself.
 */
package com.valdanix.log.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valdanix.common.utils.UUIDGenerator;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.log.VorLog;
import com.valdanix.vc.constants.BaseConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传本地日志文件（VortexLog 写的 files/log/vortex_log.txt）到文件服务器，结束后停止
 */
public class LogUploadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // This is the file VortexLog writes. With no file there is nothing to send, so the start
        // ends at once.
        File file = new File(new File(getFilesDir(), "log"), "vortex_log.txt");
        if (!file.exists()) {
            // stopSelf(startId) stops the service only if no later start has arrived, so one
            // finished upload does not cut short another.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", UUIDGenerator.getUUID());
        params.put("file", file);
        params.put("fileName", getPackageName() + "_" + file.getName());
        HttpSecondUtil.post(BaseConfig.UPLOAD_BIT_FILE_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(org.json.JSONObject jsonObject) {
                VorLog.i("日志上传成功");
            }

            @Override
            public void onFailed(int code, String msg) {
                VorLog.e("日志上传失败：" + msg);
            }

            // The service stops here after either success or failure.
            @Override
            public void onFinished() {
                stopSelf(startId);
            }
        });
        // START_NOT_STICKY means the service is not restarted if the process dies mid-upload.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
