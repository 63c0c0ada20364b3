/*
 * Holds one device's code, id, name, owning position and trash type, plus a selection flag. It is
 * Serializable because OperateModel, which is also Serializable, keeps a list of these.
 */
package com.valdanix.binpoint.model;

import java.io.Serializable;

public class DeviceModel implements Serializable{
    public String code;

    public String id;

    public String name;

    public String positionId;

    public String trashType;

    public String trashTypeName;

    //表示这个设备是否被选中，为了分类显示
    public boolean isSelected;

    public DeviceModel(String code, String id, String name, String positionId, String trashType, String trashTypeName, boolean isSelected) {
        this.code = code;
        this.id = id;
        this.name = name;
        this.positionId = positionId;
        this.trashType = trashType;
        this.trashTypeName = trashTypeName;
        this.isSelected = isSelected;
    }

    /**
     * Leaves positionId, trashType and trashTypeName null, for callers that know only code, id,
     * name and selection.
     */
    public DeviceModel(String code, String id, String name, boolean isSelected) {
        this.code = code;
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
    }
}
