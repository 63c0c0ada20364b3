/*
 * Maps one garbage category to the xUtils RubbishType table, with the string id as primary key and
 * the display order and recyclable flag stored as ints.
 */
package com.valdanix.app.ng.page.entity.bag;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 垃圾种类
 */
@Table(name = "RubbishType")
public class RubbishType implements Serializable {
    @Column(name = "id", isId = true)
    public String id;
    @Column(name = "code")
    public String code;
    @Column(name = "name")
    public String name;
    @Column(name = "imageId")
    public String imageId;
    @Column(name = "content")
    public String content;
    @Column(name = "orderIndex")
    public int orderIndex;
    @Column(name = "isRecycle")
    public int isRecycle;

    public boolean isCheck;
}
