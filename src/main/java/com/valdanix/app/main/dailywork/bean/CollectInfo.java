/*
 * Maps a collection record to its xUtils table: the resident, the trash type and quality grade,
 * where and when it was put, its weight and record id, and the user and tenant it belongs to.
 * Every field carries @Column, and the class is Serializable, so a record can also be passed whole
 * as a serialized object.
 */
package com.valdanix.app.main.dailywork.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Has its own table: its columns and types differ from ThrowInfo's (imageIds, a text weight).
 */
@Table(name = "CollectInfo")
public class CollectInfo implements Serializable{
    /**
     * long primary key of the row.
     */
    @Column(isId = true, name = "id")
    public long id;
    @Column(name = "residentId")
    public String residentId;
    @Column(name = "residentName")
    public String residentName;
    /**
     * 图片ids
     */
    @Column(name = "imageIds")
    public String imageIds;

    /**
     * Latitude and longitude are held as strings, not numbers.
     */
    @Column(name = "latitudeDone")
    public String latitudeDone;

    @Column(name = "longitudeDone")
    public String longitudeDone;

    /**
     * 登录人员id，便于区分
     */
    @Column(name = "comfirmUserId")
    public String comfirmUserId;
    @Column(name = "tenantId")
    public String tenantId;
    @Column(name = "classificationQualityId")
    public String classificationQualityId;
    @Column(name = "classificationQualityName")
    public String classificationQualityName;


    @Column(name = "trashTypeId")
    public String trashTypeId;
    @Column(name = "trashTypeName")
    public String trashTypeName;

    /**
     * 投放量ID集合
     */
    @Column(name = "recordId")
    public String recordId;

    @Column(name = "recordDateStr")
    public String recordDateStr;

    @Column(name = "putTime")
    public String putTime;

    @Column(name = "weight")
    public String weight;

}
