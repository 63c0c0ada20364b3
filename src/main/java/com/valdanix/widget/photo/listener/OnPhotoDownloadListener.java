/*
 * Callback that receives the photo model whose download is requested.
 */
package com.valdanix.widget.photo.listener;

import com.valdanix.widget.photo.entity.PhotoModel;

public interface OnPhotoDownloadListener {
    void download(PhotoModel photoModel);
}
