/*
 * Maps each way of getting a picture to the integer key that matches the plv_select_model
 * attribute. getKey returns that key for comparison.
 */
package com.valdanix.widget.photo.entity;

/**
 * 获取图片方式（与 attrs plv_select_model 的取值一致）：询问拍照或相册 0，相册 1，拍照 2
 */
public enum PhotoViewSelectModelEnum {
    PHOTO_SHOW_MODEL_PIC_TAKE(0),
    PHOTO_SHOW_MODEL_PIC(1),
    PHOTO_SHOW_MODEL_TAKE(2);

    private int key;

    PhotoViewSelectModelEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
