/*
 * Serializable wrapper around a PhotoModel list for saving state on recreation. The no-argument
 * constructor starts with an empty list, and the other keeps the list it is given.
 */
package com.valdanix.widget.photo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面重建时保存的照片数据
 */
public class PhotoDataCollection implements Serializable {
    private List<PhotoModel> photoModelList = new ArrayList<>();

    public PhotoDataCollection() {
    }

    public PhotoDataCollection(List<PhotoModel> photoModelList) {
        this.photoModelList = photoModelList;
    }

    public List<PhotoModel> getPhotoModelList() {
        return photoModelList;
    }
}
