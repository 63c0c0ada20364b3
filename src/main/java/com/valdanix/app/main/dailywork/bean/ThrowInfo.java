/*
 * Maps a throw record to its xUtils table: the resident, trash type, quality grade, record id and
 * date string, a recycle flag, a numeric weight, and the user and tenant it belongs to. Only
 * fields carrying @Column become columns.
 */
package com.valdanix.app.main.dailywork.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The ThrowInfo table, which UploadDataService reads back and uploads.
 */
@Table(name = "ThrowInfo")
public class ThrowInfo implements Serializable{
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
    @Column(name = "imageId")
    public String imageId;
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
    /**
     * 督导扣分: 扣分原因和扣分分值
     */
    public String reduceReason;
    public int reduceScore;
    @Column(name = "isRecycle")
    public int isRecycle;
    @Column(name = "weight")
    public double weight;

    /**
     * Explicit no-argument constructor; it does nothing beyond the field defaults.
     */
    public ThrowInfo(){}

}
