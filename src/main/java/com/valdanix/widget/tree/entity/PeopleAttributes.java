/*
 * Serializable holder of a person's name and id strings, used through public fields.
 */
package com.valdanix.widget.tree.entity;

import java.io.Serializable;

/**
 * 人员树节点的 attributes
 */
public class PeopleAttributes implements Serializable {
    public String staffName;
    public String name;
    public String userId;
    public String staffId;
}
