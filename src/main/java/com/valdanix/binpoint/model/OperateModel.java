/*
 * A point record shaped like NeedPointModel that also carries the devices and goods placed on it.
 * It is Serializable, so DeviceModel and GoodsModel must be too.
 */
package com.valdanix.binpoint.model;

import com.valdanix.base.entity.BaseConstants;
import com.valdanix.binpoint.utils.Common;

import java.io.Serializable;
import java.util.ArrayList;

public class OperateModel implements Serializable{
    public int positionType;

    public String id;

    public String name;

    public String positionName;

    public double latitudeDone;

    public double longitudeDone;

    private String imageId;

    public String address;

    public String getImageviewUrl(){
        return BaseConstants.getFileUrl(imageId);
    }

    public ArrayList<DeviceModel> devices = new ArrayList<>();

    public ArrayList<GoodsModel> goods = new ArrayList<>();

    /**
     * True when Common.isListEmpty rejects neither list, meaning devices or goods holds at least
     * one entry.
     */
    public boolean pointCanChange(){
        return !Common.isListEmpty(devices) || !Common.isListEmpty(goods);
    }
}
