/*
 * Maps one row of the xUtils table SelectedPeopleModel: a flat list of nodes that form a tree,
 * where pid holds the id of the parent row. The ORM writes and reads the rows through the public
 * fields, and toString prints every column for logging.
 */
package com.valdanix.binpoint.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 人员树的一行：部门(type "dept")或人员(type "staff"，id 为 userId)
 */
@Table(name = "SelectedPeopleModel")
public class SelectedPeopleModel {

    /**
     * The primary key is not generated (autoGen false), so callers must set id before saving.
     */
    @Column(name = "id", isId = true, autoGen = false)
    public String id;

    /**
     * Id of the parent row; following pid links upward rebuilds the tree.
     */
    @Column(name = "pid")
    public String pid;

    @Column(name = "name")
    public String name;

    @Column(name = "deptId")
    public String deptId;

    @Column(name = "deptName")
    public String deptName;

    @Column(name = "type")
    public String type;

    /**
     * The no-argument constructor lets the ORM create instances when it reads rows back.
     */
    public SelectedPeopleModel() {
    }

    public SelectedPeopleModel(String id, String pid, String name, String deptId, String deptName, String type) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.deptId = deptId;
        this.deptName = deptName;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "SelectedPeopleModel{id='" + id + "', pid='" + pid + "', name='" + name
                + "', deptId='" + deptId + "', deptName='" + deptName + "', type='" + type + "'}";
    }
}
