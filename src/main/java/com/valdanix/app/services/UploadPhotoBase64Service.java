/*
 * Uploads stored PhotoModel images as Base64 strings and deletes each one the server accepts.
 * work() selects rows flagged isUpload, adds their number to monitorPhotoCount_comment, and hands
 * them to postImageData. postImageData shows an "uploading" notice and posts one request per
 * image. The success callback deletes the row and bumps monitorPhotoCount_commentNow, and a
 * success notice appears when the two counters match. Each failed request shows its own failure
 * notice.
 */
package com.valdanix.app.services;

import android.app.IntentService;
import android.content.Intent;

import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.manager.NoticeManager;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.photo.entity.PhotoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.DbManager;

/**
 * 图片数据上传服务
 */

public class UploadPhotoBase64Service extends IntentService {
    DbManager mDbManager;
    NoticeManager instance;

    //评论产生的图片集
    List<PhotoModel> mUploadImageDatas_Comment;

    //监测计数
    int monitorPhotoCount_comment;
    //监测当前数量
    int monitorPhotoCount_commentNow;

    public UploadPhotoBase64Service() {
        super("UploadPhotoBase64Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDbManager = CnBaseApplication.mDbManager;
        instance = NoticeManager.getInstance();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        work();
    }

    void work() {
        try {
            mUploadImageDatas_Comment = mDbManager.selector(PhotoModel.class).where("isUpload", "=", true).findAll();
            if (mUploadImageDatas_Comment != null) {
                // The total is added to rather than reset, so it grows across intents handled by
                // the same instance, as does the current counter.
                monitorPhotoCount_comment += mUploadImageDatas_Comment.size();
            }
        } catch (Exception e) {
            return;
        } finally {
            // The finally block runs even after the return in the catch, and posts whatever list
            // the field holds at that point.
            if (mUploadImageDatas_Comment != null && mUploadImageDatas_Comment.size() > 0) {
                postImageData(mUploadImageDatas_Comment, UploadStateConfig.COMMENT_PHOTO.code, BaseConfig.IMAGE_UPLOAD_URL);
            }

        }
    }

    /**
     * 提交数据
     *
     * @param uploadImages 待上传的图片
     * @param type         上传类型
     * @param url          上传地址
     */
    void postImageData(List<PhotoModel> uploadImages, int type, String url) {
        showNotification(UploadStateConfig.valueOf(type).ongoingName);
        for (int i = 0; i < uploadImages.size(); i++) {
            PhotoModel mPhotoModel = uploadImages.get(i);
            Map<String, Object> params = new HashMap<>();
            params.put("base64Str", mPhotoModel.getPhotoBase64());
            params.put("fileId", mPhotoModel.getId());
            // The file name is the row id plus ".jpg"; for example, id 42 gives "42.jpg".
            params.put("fileName", mPhotoModel.getId() + ".jpg");
            HttpUtil.post(url, params, new RequestCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // The row is deleted before counting, so an exception from the delete
                        // skips the increment and shows the failure notice instead.
                        mDbManager.delete(mPhotoModel);
                        if (type == UploadStateConfig.COMMENT_PHOTO.code) {
                            monitorPhotoCount_commentNow++;
                            // Example: with 3 images, the success notice appears only on the third
                            // successful reply. Any failure keeps the count below 3, so no success
                            // notice follows.
                            if (monitorPhotoCount_commentNow == monitorPhotoCount_comment) {
                                showNotification(UploadStateConfig.valueOf(type).successName);
                            }
                        }
                    } catch (Exception e) {
                        showNotification(UploadStateConfig.valueOf(type).failName);
                    }
                }

                @Override
                public void onFailed(int code, String error) {
                    super.onFailed(code, error);
                    showNotification(UploadStateConfig.valueOf(type).failName);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showNotification(String content) {
        instance.sendNotice(this, "图片", content, null);
    }
}
