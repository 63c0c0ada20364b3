/*
 * Maps one collection record to the xUtils table CollectRecordBean, with every field stored as a
 * text column and id as the key. Weight is a String here, not a double as in CollectRecord. The
 * location is one JSON text rather than separate coordinates.
 */
package com.valdanix.app.main.dailywork.mycollect;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CollectRecordBean")
public class CollectRecordBean {

    @Column(name = "collectDate")
    public String collectDate;
    @Column(name = "collectAddress")
    public String collectAddress;
    /**
     * Stores the location as serialized JSON text, so reading the coordinates needs a JSON parse.
     */
    @Column(name = "collectLngLatJson")
    public String collectLngLatJson;
    @Column(name = "collectDeptId")
    public String collectDeptId;
    @Column(name = "collectImg")
    public String collectImg;
    @Column(name = "collectWeight")
    public String collectWeight;
    @Column(name = "collectorId")
    public String collectorId;
    @Column(name = "collectorName")
    public String collectorName;
    /**
     * The String id is the primary key, so saving with an id that already exists addresses that
     * existing row.
     */
    @Column(isId = true, name = "id")
    public String id;
    @Column(name = "pointManageId")
    public String pointManageId;
    @Column(name = "productTypeId")
    public String productTypeId;
    @Column(name = "productTypeName")
    public String productTypeName;
    @Column(name = "tenantId")
    public String tenantId;
}
