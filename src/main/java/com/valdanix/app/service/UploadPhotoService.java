/*
 * Uploads every stored PhotoModelProblemInfo record and deletes each one the server accepts.
 * onHandleIntent skips the run while the static isUploading flag is set. Otherwise it loads all
 * rows into mPhotoModelProblemInfoList, records allCount, and starts uploading only when the list
 * is non-empty. Each request's onFinished callback advances a synchronized counter, and when that
 * counter equals allCount, onUploadAllFinish counts the rows still in the table to report success
 * or failure.
 */
package com.valdanix.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.dailywork.bean.PhotoModelProblemInfo;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.log.VorLog;
import com.valdanix.manager.NoticeManager;
import com.valdanix.vc.constants.RequestUrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.DbException;

public class UploadPhotoService extends IntentService {

    public UploadPhotoService() {
        super("UploadPhotoService");
    }

    public UploadPhotoService(String name) {
        super(name);
    }
    private List<PhotoModelProblemInfo> mPhotoModelProblemInfoList = new ArrayList<>();
    private int uploadCount = 0;
    private int allCount = 0;
    /**
     * Static and public, so the guard is shared by all instances and readable from outside the
     * service.
     */
    public static volatile boolean isUploading;
    public boolean isNeedUpdate;

    @Override
    protected synchronized void onHandleIntent(Intent intent) {
        if (isUploading) return;
        isNeedUpdate = false;
        checkUploadDataSize();
        if (isNeedUpdate)
            uploadData();

    }

    private synchronized void checkUploadDataSize() {
        // Cleared first, because otherwise addAll would append this query's rows to those of an
        // earlier run and post them twice.
        mPhotoModelProblemInfoList.clear();
        try {
            List<PhotoModelProblemInfo> problemList = MyApplication.getDbManager().findAll(PhotoModelProblemInfo.class);
            if (problemList != null) {
                mPhotoModelProblemInfoList.addAll(problemList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        allCount = mPhotoModelProblemInfoList.size();
        // A null or empty query result leaves allCount at 0, so no upload starts and no notice is
        // sent.
        isNeedUpdate = allCount != 0;
    }

    /**
     * Synchronized so that, if callbacks arrive on different threads, no increment is lost before
     * the comparison with allCount.
     */
    private synchronized int uploadCountUp() {
        uploadCount++;
        VorLog.i("uploadCount:" + uploadCount + "  allCount:" + allCount);
        return uploadCount;
    }

    private void uploadData() {
        isUploading = true;
        NoticeManager.getInstance().sendNotice(getApplication(), 1, "数据服务", "数据开始上传", null);
        for (PhotoModelProblemInfo info : mPhotoModelProblemInfoList) {
            HttpUtil.postBean(RequestUrlConfig.UPLOAD_FILE_URL, info, new RequestCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        MyApplication.getDbManager().delete(info);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    // The row is deleted only in onSuccess, while completion is counted here. The
                    // finish step runs on the call that brings the count to allCount.
                    if (uploadCountUp() == allCount) {
                        onUploadAllFinish();
                    }
                }
            });
        }
    }

    private synchronized void onUploadAllFinish() {
        try {
            if (isUploading) {
                if (MyApplication.getDbManager().selector(PhotoModelProblemInfo.class).count() == 0) {
                    NoticeManager.getInstance().sendNotice(getApplication(), 1, "数据服务", "数据上传成功", null);
                } else {
                    NoticeManager.getInstance().sendNotice(getApplication(), 1, "数据服务", "数据上传失败", null);
                }
            }
        } catch (Exception e) {
            // A failure while counting the remaining rows is reported the same way as rows left
            // unsent.
            NoticeManager.getInstance().sendNotice(getApplication(), 1, "数据服务", "数据上传失败", null);
        }
        isUploading = false;
        isNeedUpdate = false;
        stopSelf();
    }

}
