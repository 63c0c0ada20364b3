/*
 * One option in a selection list. The name-only constructor reuses the name as id, and the shorter
 * constructors start unchecked.
 */
package com.valdanix.widget.dialog.entity;

/**
 * 选择框的一项
 */
public class SelectValue {
    public String id;
    public String name;
    public boolean check;

    public SelectValue(String name) {
        this(name, name);
    }

    public SelectValue(String id, String name) {
        this(id, name, false);
    }

    public SelectValue(String id, String name, boolean check) {
        this.id = id;
        this.name = name;
        this.check = check;
    }
}
