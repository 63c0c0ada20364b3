/*
 * Breakdown type stored in the xUtils table OrderErrorType, with code as the primary key and a
 * display name. The empty constructor is used when rows are read back.
 */
package com.valdanix.app.ng.page.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 异常类型（BreakdownTypeEnum）
 */
@Table(name = "OrderErrorType")
public class OrderErrorType {
    @Column(name = "code", isId = true)
    private String code;
    @Column(name = "name")
    private String name;

    public OrderErrorType() {
    }

    public OrderErrorType(String code, String name) {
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
