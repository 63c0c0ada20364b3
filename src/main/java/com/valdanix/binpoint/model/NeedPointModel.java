/*
 * A point with a name, address, type and coordinates; its image is exposed only as a URL built by
 * BaseConstants.getFileUrl from the private imageId.
 */
package com.valdanix.binpoint.model;

import com.valdanix.base.entity.BaseConstants;

public class NeedPointModel {
    public int positionType;

    public String id;

    public String name;

    public String positionName;

    public double latitudeDone;

    public double longitudeDone;

    private String imageId;

    public String address;

    /**
     * Returns the file url of imageId.
     */
    public String getImageviewUrl(){
        return BaseConstants.getFileUrl(imageId);
    }
}
