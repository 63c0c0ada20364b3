/*
 * Converts between a PhotoLayoutView's photos and the two forms they are passed around in: a Gson
 * JSON array of Image id/name pairs, or a comma-joined id string. upLoadPhotoIds goes the other
 * way from display: it flags the view's photo models as local and for upload, saves them through
 * the shared database manager, then starts the upload service. showPhoto parses the JSON array
 * back and adds photo models that point at web image URLs to the view.
 */
package com.valdanix.app.services.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.commondata.service.PhotoModelDataUploadService;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.photo.entity.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson writes the two public fields by name, so one record looks like {"id":"a1","name":"a1.jpg"},
 * and showPhoto reads the same shape back.
 */
public class Image {

    public String id;
    public String name;

    public Image(String mId, String mName) {
        this.id = mId;
        this.name = mName;
    }

    /**
     * 处理照片
     *
     * @param plv 生成的图片列表
     * @return 图片id集合，不加密的json数据
     */
    public static String dealPhotoIds(PhotoLayoutView plv) {
        // Stays empty when the view is null or holds no photos, so callers get an empty string
        // rather than an empty JSON array.
        String ids = "";
        if (plv != null && plv.getPhotoSize() > 0) {
            List<PhotoModel> mPhotoModels = plv.getPhotoList();
            List<Image> mImages = new ArrayList<>();
            for (PhotoModel mPhotoModel : mPhotoModels) {
                mImages.add(new Image(mPhotoModel.getId(), mPhotoModel.getId() + ".jpg"));
            }
            ids = new Gson().toJson(mImages);
        }
        return ids;
    }


    /**
     * 处理照片
     *
     * @param plv 生成的图片列表
     * @return 图片id集合，字符串
     */
    public static String dealPhotoIds2(PhotoLayoutView plv) {
        String ids = "";
        if (plv != null && plv.getPhotoSize() > 0) {
            List<PhotoModel> mPhotoModels = plv.getPhotoList();
            StringBuilder sb = new StringBuilder();
            for (PhotoModel mPhotoModel : mPhotoModels) {
                sb.append(mPhotoModel.getId()).append(",");
            }
            // Drops the trailing comma, so ids a and b build "a,b," and return "a,b". The size
            // guard above keeps the buffer non-empty here.
            ids = sb.substring(0, sb.length() - 1);
        }
        return ids;
    }


    /**
     * 上传照片
     */
    public static void upLoadPhotoIds(Context mContext, PhotoLayoutView plv) {
        List<PhotoModel> photoModelList = plv.getPhotoModelList(true);
        if (photoModelList.size() > 0) {
            for (PhotoModel photoModel : photoModelList) {
                photoModel.setLocalPhoto(true);
                photoModel.setUpload(true);
            }
            try {
                // The rows are saved before the service is started, so they are already persisted
                // when it begins; a failure in either step is only printed.
                CnBaseApplication.mDbManager.saveOrUpdate(photoModelList);
                mContext.startService(new Intent(mContext, PhotoModelDataUploadService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 展示照片
     *
     * @param plv    生成的图片列表
     * @param photos 图片id集合，不加密的json字符串
     */
    public static void showPhoto(PhotoLayoutView plv, String photos) {
        if (!TextUtils.isEmpty(photos)) {
            List<Image> mImages = null;
            mImages = new Gson().fromJson(photos, new TypeToken<List<Image>>() {
            }.getType());
            List<PhotoModel> mPhotoModels = new ArrayList<>();
            for (Image mImage : mImages) {
                // Each model takes its image URL from BaseConfig.getWebImageUrl with the stored
                // id; the name field is not read here.
                mPhotoModels.add(new PhotoModel(mImage.id, false, BaseConfig.getWebImageUrl(mImage.id)));
            }
            plv.addPhotoViewList(mPhotoModels);
        }
    }
}
