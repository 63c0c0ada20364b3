/*
 * Holds the notice texts for each image upload type, keyed by an integer code; COMMENT_PHOTO, code
 * 0, is the only type.
 */
package com.valdanix.app.services;

/**
 * 图片上传状态参数
 */

public enum UploadStateConfig {
    COMMENT_PHOTO(0, "图片", "图片正在上传", "图片上传成功", "图片上传失败");

    public int code;
    public String name;
    public String ongoingName;
    public String successName;
    public String failName;

    UploadStateConfig(int code, String name, String ongoingName, String successName, String failName) {
        this.code = code;
        this.name = name;
        this.ongoingName = ongoingName;
        this.successName = successName;
        this.failName = failName;
    }

    /**
     * Every code, known or not, resolves to COMMENT_PHOTO, so callers never get null.
     */
    public static UploadStateConfig valueOf(int code) {
        switch (code) {
            case 0:
                return COMMENT_PHOTO;
            default:
                return COMMENT_PHOTO;
        }
    }
}
