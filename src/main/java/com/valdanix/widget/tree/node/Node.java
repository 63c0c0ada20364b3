/*
 * Holds one entry of a tree list: persisted columns via xUtils annotations, plus in-memory parent
 * and child links, expansion, check and online flags. Depth, root status and leaf status are
 * worked out from those links or from pId at call time, so they change as soon as parent or
 * children change. setExpand(false) cascades down the subtree, and containsKey searches it
 * depth-first. compareTo puts branches before leaves and orders leaves by online state. equals and
 * hashCode keep Object identity, so collections of nodes match instances, not ids.
 */
package com.valdanix.widget.tree.node;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valdanix.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 树形列表数据Bean
 */
@Table(name = "Node")
public class Node<B> implements Cloneable, Comparable<Node>, Serializable {

    /**
     * Read by children through isParentExpand; collapsing a node also clears this flag on every
     * descendant.
     */
    private boolean isExpand = false;
    /**
     * 显示的图标id
     */
    private int icon = -1;

    /**
     * Primary key column of the xUtils table mapping.
     */
    @Column(isId = true, name = "id")
    private String id;
    /**
     * 名称
     */
    @Column(name = "name")
    private String name;

    public String carType;
    @Column(name = "pId")
    private String pId;
    @Column(name = "nodeType")
    public String nodeType;
    /**
     * 1--删除
     */
    @Column(name = "beenDeleted")
    public int beenDeleted;
    @Column(name = "portrait")
    private String portrait;
    @Column(name = "imToken")
    public String imToken;
    @Column(name = "photoId")
    public String photoId;

    /**
     * Stored flag only; isLeaf also requires an empty children list, so this alone does not make a
     * node a leaf.
     */
    @Column(name = "leaf")
    private boolean leaf;//是否是叶子节点

    public String userId;

    /**
     * 层级
     */
    private int level;
    /**
     * 是否选中，默认都不选择
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Second online state; compareTo ranks it between isOnline and neither flag.
     */
    private boolean isPorkOnline;

    public boolean isPorkOnline() {
        return isPorkOnline;
    }

    public void setPorkOnline(boolean porkOnline) {
        isPorkOnline = porkOnline;
    }

    /**
     * 父Node
     */
    private Node parent;
    /**
     * 是否在线
     */
    public boolean isOnline;
    /**
     * 子Node
     */
    private List<Node> children = new ArrayList<>();

    /**
     * 需要显示的图标样式，默认不显示
     */
    private int showIcon = -1;
    /**
     * 办公电话
     */
    private String officeTel;

    public Node() {
    }

    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public Node(String id, String name, String pId, String nodeType, int beenDeleted) {
        this.id = id;
        this.name = name;
        this.pId = pId;
        this.nodeType = nodeType;
        this.beenDeleted = beenDeleted;
    }

    public Node(String id, String name, String portrait, String token, String pId) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.portrait = portrait;
        this.imToken = token;
    }

    public Node(String id, String name, String pId, String imToken, String photoId, String nodeType, boolean leaf, int beenDeleted) {
        this.id = id;
        this.name = name;
        this.pId = pId;
        this.imToken = imToken;
        this.photoId = photoId;
        this.nodeType = nodeType;
        this.leaf = leaf;
        this.beenDeleted =beenDeleted;
    }

    public Node(String id, String pId, String name, boolean leaf) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.leaf = leaf;
    }

    public Node(String id, String pId, String name, boolean leaf, boolean isOnline) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.leaf = leaf;
        this.isOnline = isOnline;
    }

    @Override
    public String toString() {
        // Calls isLeaf, so the printed value depends on the current children list as well as the
        // leaf flag.
        return name + " id=" + id + " isLeaf=" + isLeaf();
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setLevel(int level) {

        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }


    public List<Node> getChildren() {
        return children;
    }

    /**
     * The list is stored as given, not copied, so later edits through the caller's reference
     * change this node's children.
     */
    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public int getShowIcon() {
        return showIcon;
    }

    public void setShowIcon(int showIcon) {
        this.showIcon = showIcon;
    }

    public String getOfficeTel() {
        return officeTel;
    }

    public void setOfficeTel(String officeTel) {
        this.officeTel = officeTel;
    }

    /**
     * 拼接手机号和短讯号用于显示
     *
     * @return
     */
    public String getPhone() {
        // Example: phone "123" and officeTel "45" give "手机:123   短讯号:45"; with only officeTel
        // there are no leading spaces; with neither the result is an empty string.
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmptyWithNull(phone)) {
            sb.append("手机:" + phone).append("   ");
        }
        if (!StringUtils.isEmptyWithNull(officeTel)) {
            sb.append("短讯号:" + officeTel);
        }
        return sb.length() > 0 ? sb.toString() : "";
    }

    /**
     * 手机号
     *
     * @return
     */
    public String getTel() {
        return phone;
    }

    /**
     * Same labels as getPhone, but one entry per number.
     */
    public String[] getPhoneList() {
        List<String> list = new ArrayList<>();
        if (!StringUtils.isEmptyWithNull(phone)) {
            list.add("手机:" + phone);
        }
        if (!StringUtils.isEmptyWithNull(officeTel)) {
            list.add("短讯号:" + officeTel);
        }
        // Returns null rather than an empty array when both numbers are empty, so callers must
        // check for null.
        return list != null && list.size() > 0 ? list.toArray(new String[list.size()]) : null;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 手机号
     */
    private String phone;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * 驾驶员
     */
    private String driver;
    /**
     * 人员ID
     */
    private String staffId;

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    /**
     * 职位
     */
    private String partyPostName;

    public String getPartyPostName() {
        return partyPostName;
    }

    public void setPartyPostName(String partyPostName) {
        this.partyPostName = partyPostName;
    }

    public String getPhotoId() {
        return photoId;
    }

    /**
     * 是否是根节点
     *
     * @return
     */
    public boolean isRoot() {
        // Uses the in-memory parent link, while isFirstNode and isRootNode read the pId string, so
        // the answers can differ before links are built.
        return parent == null;
    }

    /**
     * 是否是一级节点
     *
     * @return
     */
    public boolean isFirstNode() {
        // TextUtils.equals treats null as unequal to a non-null string, so a node with null pId is
        // not first-level.
        return TextUtils.equals(getpId(), "0") || TextUtils.equals(getpId(), "-1");
    }

    /**
     * 根节点
     *
     * @return
     */
    public boolean isRootNode() {
        // Narrower than isFirstNode: a pId of "0" counts as first-level here but not as a root
        // node.
        return TextUtils.equals(pId, "-1");
    }

    /**
     * 判断父节点是否展开
     *
     * @return
     */
    public boolean isParentExpand() {
        // A node without a parent reports false, not true.
        if (parent == null)
            return false;
        return parent.isExpand();
    }

    /**
     * 是否是叶子节点
     *
     * @return
     */
    public boolean isLeaf() {
        // Example: leaf true with two children gives false; leaf false with no children also gives
        // false.
        return leaf && children.size() == 0;
    }
    public void setLeaf(boolean leaf){
        this.leaf=leaf;
    }

    /**
     * 获取层级
     *
     * @return
     */
    public int getLevel() {
        // Recomputed by recursion on each call: a node with no parent is 0, its child 1, its
        // grandchild 2, so the cost grows with depth.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * Expanding affects only this node; collapsing recurses, so re-expanding a parent shows its
     * children collapsed.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node n : children) {
                n.setExpand(isExpand);
            }
        }
    }

    /**
     * Search to whether the list of nodes contains a certain phrase
     *
     * @param key 关键字
     * @return
     */
    public boolean containsKey(String key) {
        // Returns true when this name or any descendant's name contains key; the loop breaks on
        // the first matching child, so count never exceeds 1.
        if (name.contains(key)) {
            return true;
        } else {
            if (children != null && children.size() > 0) {
                int count = 0;
                for (Node n : children) {
                    if (n.containsKey(key)) {
                        count++;
                        break;
                    }
                }
                return count > 0;
            }
            return false;
        }
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String icon) {
        this.portrait = icon;
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            // Shallow copy from Object.clone: the copy shares the same children list, parent and
            // bean with the original; if the exception were thrown the method would return null.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    /**
     * Payload of type B carried by the node, set and read through getBean and setBean.
     */
    public B bean;

    public B getBean() {
        return bean;
    }

    public void setBean(B bean) {
        this.bean = bean;
    }

    @Override
    public int compareTo(@NonNull Node node) {
        // Example: branch against leaf gives -1, so branches sort first. Leaves rank 1 for
        // isOnline, 2 for isPorkOnline, 3 for neither; an online leaf against an offline one gives
        // 1 - 3 = -2. Two branches return 0.
        int onlineResult = 0;
        if (this.isLeaf() && !node.isLeaf()) {
            onlineResult = 1;
        } else if (!this.isLeaf() && node.isLeaf()) {
            onlineResult = -1;
        } else if (this.isLeaf() && node.isLeaf()) {
            int bOnline = 3;
            if (this.isOnline)
                bOnline = 1;
            else if (this.isPorkOnline)
                bOnline = 2;
            int aOnline = 3;
            if (node.isOnline)
                aOnline = 1;
            else if (node.isPorkOnline)
                aOnline = 2;
            onlineResult = bOnline - aOnline;
        }
        return onlineResult;
    }

    @Override
    public int hashCode() {
        // Identity hash from Object, so sets and lists treat two nodes with the same id as
        // different entries.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

}
