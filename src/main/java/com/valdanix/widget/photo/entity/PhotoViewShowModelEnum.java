/*
 * Maps the edit and show-only modes to integer keys. isShowModel tests a raw key: 1 gives true,
 * and 0 or any unknown value gives false.
 */
package com.valdanix.widget.photo.entity;

/**
 * 照片控件模式（与 attrs plv_show_model 的取值一致）：编辑 0，只显示 1
 */
public enum PhotoViewShowModelEnum {
    PHOTO_SHOW_MODEL_EDIT(0),
    PHOTO_SHOW_MODEL_SHOW(1);

    private int key;

    PhotoViewShowModelEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public static boolean isShowModel(int key) {
        return key == PHOTO_SHOW_MODEL_SHOW.key;
    }
}
