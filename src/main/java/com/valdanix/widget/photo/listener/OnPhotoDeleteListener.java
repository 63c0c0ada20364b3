/*
 * A three-step delete hook. Two boolean checks can stop the deletion, and a final call reports
 * that it finished. Each step gets the item's position and model.
 */
package com.valdanix.widget.photo.listener;

import com.valdanix.widget.photo.entity.PhotoModel;

/**
 * 删除照片的回调：deleteBeforeAction / deleteConfirmAction 返回 true 表示拦截
 */
public interface OnPhotoDeleteListener {
    boolean deleteBeforeAction(int position, PhotoModel photoModel);

    boolean deleteConfirmAction(int position, PhotoModel photoModel);

    void deleteAfterAction(int position, PhotoModel photoModel);
}
