package com.valdanix.binpoint.model;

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
     * Returns the raw imageId, not a built URL.
     */
    public String getImageviewUrl(){
        return imageId;
    }
}
