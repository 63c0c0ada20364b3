/*
 * Maps one device storage slot to the xUtils Stock table, addressed by row and column, with a
 * count, a status, the garbage type it holds and a long timestamp.
 */
package com.valdanix.app.ng.page.entity.bag;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 垃圾设备库存数据
 */
@Table(name = "Stock")
public class Stock implements Serializable {

    /**
     * The int primary key, marked by isId = true.
     */
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "row")
    public int row;
    @Column(name = "column")
    public int column;
    @Column(name = "num")
    public int num;
    @Column(name = "status")
    public int status;
    @Column(name = "rubbishTypeId")
    public String rubbishTypeId;
    @Column(name = "rubbishTypeName")
    public String rubbishTypeName;
    @Column(name = "timeStamp")
    public long timeStamp;
}
