/*
 * Waste type a device accepts, stored in the xUtils table DeviceUseRubbishType with typeId as the
 * primary key. It has no setters.
 */
package com.valdanix.app.ng.page.entity.bag;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 发放机可用的垃圾种类
 */
@Table(name = "DeviceUseRubbishType")
public class DeviceUseRubbishType {
    @Column(name = "typeId", isId = true)
    private String typeId;
    @Column(name = "typeName")
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
