/*
 * Time-limit category persisted in the xUtils table OrderTimeStatus, keyed by code with a display
 * name. The empty constructor is what rows are built with when read.
 */
package com.valdanix.app.ng.page.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 办件时限类型（WorksheetSeverityEnum）
 */
@Table(name = "OrderTimeStatus")
public class OrderTimeStatus {
    @Column(name = "code", isId = true)
    private String code;
    @Column(name = "name")
    private String name;

    public OrderTimeStatus() {
    }

    public OrderTimeStatus(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
