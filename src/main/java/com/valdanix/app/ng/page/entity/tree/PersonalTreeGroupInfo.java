/*
 * Models one node of a personnel tree: a group with an id and name, nested subgroups, member
 * entries, and online, total and shift values that callers set. Both constructors start with
 * empty, mutable lists, so nodes can be added through the getters, while the setters replace the
 * lists outright. getChildDes walks the subgroups recursively to count every member below this
 * node and formats that count as a display suffix. Two nodes count as equal when their ids match.
 */
package com.valdanix.app.ng.page.entity.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalTreeGroupInfo implements Serializable {

    private String id;
    private String name;
    /**
     * Nested groups; getAllChildSize recurses through these at any depth.
     */
    private List<PersonalTreeGroupInfo> groupList; // 当前分组下的子分组
    private List<PersonalTreeChildInfo> childList; // 当前分组下的人员
    private int onlineCount; // 当前分组在线人数
    private int totalCount; // 总人数

    private int hasShift; // 是否有班次


    public PersonalTreeGroupInfo(String id, String name) {
        this.id = id;
        this.name = name;
        groupList = new ArrayList<PersonalTreeGroupInfo>();
        // childList must stay non-null because getAllChildSize calls childList.size() with no
        // check, unlike groupList.
        childList = new ArrayList<PersonalTreeChildInfo>();
    }

    public PersonalTreeGroupInfo() {
        groupList = new ArrayList<PersonalTreeGroupInfo>();
        childList = new ArrayList<PersonalTreeChildInfo>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PersonalTreeGroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<PersonalTreeGroupInfo> groupList) {
        this.groupList = groupList;
    }

    public List<PersonalTreeChildInfo> getChildList() {
        return childList;
    }

    public void setChildList(List<PersonalTreeChildInfo> childList) {
        this.childList = childList;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getHasShift() {
        return hasShift;
    }

    public void setHasShift(int hasShift) {
        this.hasShift = hasShift;
    }

    @Override
    public boolean equals(Object obj) {
        // Only ids are compared, not names, lists or counts; the argument is cast directly, so it
        // must be a PersonalTreeGroupInfo, and this group's id must be non-null.
        PersonalTreeGroupInfo group = (PersonalTreeGroupInfo) obj;
        return this.getId().equals(group.getId());
    }

    /**
     * Adds this group's own members to the recursive totals of its subgroups; subgroups themselves
     * are not counted. Example: 3 direct members, plus a subgroup of 2 and another of 1 holding a
     * nested group of 4, gives 3 + 2 + 1 + 4 = 10. A person listed in two groups is counted twice.
     */
    private int getAllChildSize() {
        int size = this.childList.size();
        if (null != this.groupList && this.groupList.size() > 0) {
            for (PersonalTreeGroupInfo groupInfo : this.groupList) {
                size = size + groupInfo.getAllChildSize();
            }
        }
        return size;
    }

    public String getChildDes() {
        int childSize = getAllChildSize();
        // A total of 10 yields "（10）" in full-width parentheses; a total of 0 yields an empty
        // string, so no suffix is shown.
        return childSize == 0 ? "" : "（" + childSize + "）";
    }
}
