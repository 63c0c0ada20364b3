/*
 * Work order channel stored in the xUtils table OrderChannel by its code and name. It is shown in
 * a cloud filter through CloudFilterListener.
 */
package com.valdanix.app.ng.page.entity;

import com.valdanix.views.cloud.filter.CloudFilterListener;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 工单渠道（工单类型，WorksheetEnum）
 */
@Table(name = "OrderChannel")
public class OrderChannel implements CloudFilterListener {
    @Column(name = "code", isId = true)
    private String code;
    @Column(name = "name")
    private String name;
    private int size;// 工单数
    private int redSize;// 紧急工单数

    public OrderChannel() {
    }

    public OrderChannel(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setRedSize(int redSize) {
        this.redSize = redSize;
    }

    @Override
    public String getContentDes() {
        // The label is the name followed by the count: name "A" with size 3 gives "A(3)".
        return name + "(" + size + ")";
    }

    @Override
    public int getRedCount() {
        return redSize;
    }
}
