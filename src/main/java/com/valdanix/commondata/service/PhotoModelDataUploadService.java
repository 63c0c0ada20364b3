/*
 * Background intent service that uploads locally stored photo records still flagged for upload. It
 * selects PhotoModel rows with isUpload and isLocalPhoto set, posts each file whose path exists,
 * and deletes the row after a successful post; rows whose file is missing are deleted without
 * posting. A shared counter tracks finished items, and once it reaches the row count
 * onUploadAllFinish queries the table again: rows left over give a failure notice, and none left
 * gives a success notice. It then broadcasts ACTION_IMAGE_UPLOAD_ALL, clears the flags and stops
 * itself. The static isUploading flag stops a second start from beginning another run while one is
 * in progress.
 */
package com.valdanix.commondata.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.valdanix.base.R;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.NetUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestBigDataCallBack;
import com.valdanix.log.VorLog;
import com.valdanix.manager.NoticeManager;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.photo.entity.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 图片数据上传服务
 */

public class PhotoModelDataUploadService extends IntentService {

    public static final String ACTION_IMAGE_UPLOAD_ALL = "ACTION_IMAGE_UPLOAD_ALL";
    public static final int NOTIFY_ID_ERROR = 0x02;//图片数据上传失败
    public static final int NOTIFY_ID_FINISHED = 0x03;//图片数据上传完毕
    /**
     * Static, so the flag is shared by every instance of the service.
     */
    private static volatile boolean isUploading = false;//是否正在上传
    /**
     * Set only once real uploading has begun, so the notices are not shown on runs that upload
     * nothing.
     */
    private boolean needUpload = false;//其他地方调用时是否需要真正的上传
    private int mPhotoNum;//记录总的上传完毕的图片数量

    public PhotoModelDataUploadService() {
        super("PhotoModelDataUploadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        VorLog.i("PhotoModelDataUploadService：图片数据上传服务已被启动");
        startUploadTask();
    }

    private void startUploadTask() {
        // When a run is already in progress, the new start is dropped without a broadcast.
        if (isUploading) {
            return;
        } else {
            needUpload = false;
            // Reset on every run, because the finish check compares this counter against the
            // current row count.
            mPhotoNum = 0;
            doUploadPhotoTask();
        }
    }

    /**
     * 查询待上传的本地图片记录并逐条上传
     */
    private void doUploadPhotoTask() {
        List<PhotoModel> mPhotoList = new ArrayList<>();
        try {
            mPhotoList = CnBaseApplication.mDbManager.selector(PhotoModel.class).where(
                    "isUpload", "=", true).and("isLocalPhoto", "=", true).findAll();
            if (null == mPhotoList) {
                mPhotoList = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (null == mPhotoList) {
                mPhotoList = new ArrayList<>();
            }
        }
        if (mPhotoList.size() > 0) {
            if (!NetUtils.isConnected(this)) {
                // With no network, isUploading is still false, so finishing only sends the closing
                // broadcast and stops, with no notice.
                onUploadAllFinish();
                return;
            }
            isUploading = true;
            needUpload = true;
            // Rows both uploaded and deleted count toward this total, so each one must bump
            // mPhotoNum exactly once.
            final int allCount = mPhotoList.size();
            for (final PhotoModel photoModel : mPhotoList) {
                Map<String, Object> params = new HashMap<>();
                final File file = new File(photoModel.getPhotoPath());
                VorLog.i("上传图片数据:" + new Gson().toJson(photoModel));
                if (photoModel.isLocalPhoto() && file.exists()) {
                    params.put("id", photoModel.getId());
                    params.put("file", file);
                    params.put("fileName", photoModel.getPhotoName());
                    // A successful post removes the row, while a failed post leaves it for the
                    // next run and for the error check in onUploadAllFinish.
                    HttpSecondUtil.syncPostBigData(BaseConfig.UPLOAD_BIT_FILE_URL, params, new RequestBigDataCallBack() {
                        @Override
                        public void onSuccess(JSONObject s) {
                            super.onSuccess(s);
                            try {
                                CnBaseApplication.mDbManager.delete(photoModel);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int ErrorCode, String msg, String error) {
                            super.onFailed(ErrorCode, msg, error);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // This runs after both success and failure, so a failed upload still
                            // counts toward completion.
                            mPhotoNum++;
                            if (mPhotoNum == allCount) {
                                onUploadAllFinish();
                            }
                        }

                    });
                } else {
                    VorLog.i("图片数据不是本地图片或不存在，删除");
                    try {
                        CnBaseApplication.mDbManager.delete(photoModel);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Missing or non-local files are counted here too, so a run made only of such
                    // rows still reaches onUploadAllFinish.
                    mPhotoNum++;
                    if (mPhotoNum == allCount) {
                        onUploadAllFinish();
                    }
                }
            }
        } else {
            onUploadAllFinish();
        }
    }

    private void onUploadAllFinish() {
        try {
            // The row count is checked only for a run that actually began uploading.
            if (isUploading) {
                List<PhotoModel> photoModelList = null;
                try {
                    photoModelList = CnBaseApplication.mDbManager.selector(PhotoModel.class)
                            .where("isUpload", "=", true).and("isLocalPhoto", "=", true).findAll();
                } catch (DbException e) {
                    VorLog.v("收集图片记录", e.getMessage());
                }
                // For example, if three rows were posted and one failed, one row remains and the
                // failure notice is sent.
                if (photoModelList != null && photoModelList.size() != 0) {
                    if (needUpload) {
                        notify(NOTIFY_ID_ERROR);
                    }
                } else {
                    if (needUpload) {
                        notify(NOTIFY_ID_FINISHED);
                    }
                }
                Intent broadcastIntent = new Intent(ACTION_IMAGE_UPLOAD_ALL);
                sendBroadcast(broadcastIntent);
            }
        } catch (Exception e) {
            VorLog.v("UploadDataService-->上传任务失败", e.getMessage());
        }
        // The flags are reset and the broadcast is sent on every path, including no-network,
        // empty-table and exception cases.
        isUploading = false;
        needUpload = false;
        Intent broadcastIntent = new Intent(ACTION_IMAGE_UPLOAD_ALL);
        sendBroadcast(broadcastIntent);
        stopSelf();
    }

    private void notify(int requestCode) {
        // Any code other than the two notice ids gives empty text; the title is always the app
        // name.
        String notifyStr = "";
        if (requestCode == NOTIFY_ID_FINISHED) {
            notifyStr = "图片数据已上传成功";
        } else if (requestCode == NOTIFY_ID_ERROR) {
            notifyStr = "图片数据上传失败";
        }
        NoticeManager.getInstance().sendNotice(this, requestCode,
                getResources().getString(R.string.app_name), notifyStr, null);
    }

}
