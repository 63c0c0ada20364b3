/*
 * Click callback that receives the tapped position and photo, together with the whole list they
 * came from.
 */
package com.valdanix.widget.photo.listener;

import com.valdanix.widget.photo.entity.PhotoModel;

import java.util.List;

public interface OnPhotoItemClickListener {
    void onItemClick(int position, PhotoModel photoModel, List<PhotoModel> photoModels);
}
