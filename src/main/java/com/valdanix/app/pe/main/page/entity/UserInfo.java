/*
 * Read-only holder for a queried resident's id, name, residentId and balanceScore. With no setters
 * and no constructor arguments, its fields keep their defaults unless something outside the class
 * fills them.
 */
package com.valdanix.app.pe.main.page.entity;

/**
 * 查询到的居民信息
 */
public class UserInfo {
    private String id;
    private String name;
    private double balanceScore;
    private String residentId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getBalanceScore() {
        return balanceScore;
    }

    public String getResidentId() {
        return residentId;
    }
}
