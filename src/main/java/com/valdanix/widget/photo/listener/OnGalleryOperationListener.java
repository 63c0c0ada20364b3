/*
 * Callbacks from the full-screen gallery: one for a removed photo, one for a download request and
 * one for closing.
 */
package com.valdanix.widget.photo.listener;

import com.valdanix.widget.photo.entity.PhotoModel;

public interface OnGalleryOperationListener {
    void onDelete(PhotoModel photoModel);

    void onLoad(PhotoModel photoModel);

    void onBack();
}
