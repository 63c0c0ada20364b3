/*
 * Serializable person node whose id and name are fixed at construction. online starts false and
 * can only be changed through setOnline.
 */
package com.valdanix.app.ng.page.entity.tree;

import java.io.Serializable;

/**
 * 人员树中的人员
 */
public class PersonalTreeChildInfo implements Serializable {
    private String id;
    private String name;
    private boolean online;

    public PersonalTreeChildInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
