/*
 * Lets the caller fill the given ImageView with the given photo, using its own image loading.
 */
package com.valdanix.widget.photo.listener;

import android.widget.ImageView;

import com.valdanix.widget.photo.entity.PhotoModel;

public interface OnPhotoImageLoadListener {
    void load(ImageView imageView, PhotoModel photoModel);
}
