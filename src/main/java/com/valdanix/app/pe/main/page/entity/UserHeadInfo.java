/*
 * Read-only pairing of a user id with a photo id.
 */
package com.valdanix.app.pe.main.page.entity;

/**
 * 工作人员头像
 */
public class UserHeadInfo {
    private String userId;
    private String photoId;

    public String getUserId() {
        return userId;
    }

    public String getPhotoId() {
        return photoId;
    }
}
