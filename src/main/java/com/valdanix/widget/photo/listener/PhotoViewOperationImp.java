/*
 * Operations a photo control exposes to its host. They cover registering each callback listener
 * and switching the display model by an int key. They also cover reading the photo list for a
 * given isLocal flag and saving local photos with two boolean switches.
 */
package com.valdanix.widget.photo.listener;

import com.valdanix.widget.photo.entity.PhotoModel;

import java.util.List;

public interface PhotoViewOperationImp {
    void setOnPhotoAddListener(OnPhotoAddListener listener);

    void setOnPhotoCountChangedListener(OnPhotoCountChangedListener listener);

    void setOnPhotoImageLoadListener(OnPhotoImageLoadListener listener);

    void setOnPhotoItemClickListener(OnPhotoItemClickListener listener);

    void setOnPhotoDeleteListener(OnPhotoDeleteListener listener);

    void OnPhotoSelectListener(OnPhotoSelectListener listener);

    void setOnPhotoDownloadListener(OnPhotoDownloadListener listener);

    void setShowModel(int model);

    List<PhotoModel> getPhotoModelList(boolean isLocal);

    void saveLocalPhotoToDb(boolean saveNotUpload, boolean startService);
}
