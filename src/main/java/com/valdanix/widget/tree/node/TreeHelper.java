/*
 * Links flat nodes into a tree by id and pId, flattens it depth-first into display order with
 * expansion set by depth, and filters that list down to rows whose ancestors are all expanded.
 * getSortedNodes must run first, because the other methods walk the parent links it sets. It also
 * counts unchecked leaves under a node.
 */
package com.valdanix.widget.tree.node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树节点的关联、排序和可见过滤
 */
public class TreeHelper {

    /**
     * 按 id/pId 建立父子关系，父节点排在子节点前，层级小于 defaultExpandLevel 的节点展开。
     * ignoreRoot 时去掉根节点，其子节点成为第一层。leafFilter 不删减节点（叶子由 Node.isLeaf 判断）。
     */
    public static ArrayList<Node> getSortedNodes(List<Node> datas, int defaultExpandLevel, boolean leafFilter, boolean ignoreRoot) {
        ArrayList<Node> result = new ArrayList<>();
        if (datas == null) {
            return result;
        }
        Map<String, Node> idMap = new HashMap<>();
        for (Node n : datas) {
            // Parents are cleared first, so a node whose pId no longer resolves is not left
            // attached from an earlier call.
            n.setParent(null);
            if (n.getId() != null) {
                // With duplicate ids the later node wins, since put overwrites, and a node with a
                // null id can never be a parent.
                idMap.put(n.getId(), n);
            }
        }
        for (Node n : datas) {
            Node parent = n.getpId() == null ? null : idMap.get(n.getpId());
            if (parent != null && parent != n) {
                n.setParent(parent);
                // Children lists are not emptied here, so the contains check keeps a repeated call
                // from appending the same child twice.
                if (!parent.getChildren().contains(n)) {
                    parent.getChildren().add(n);
                }
            }
        }
        List<Node> roots = new ArrayList<>();
        for (Node n : datas) {
            if (n.isRoot()) {
                roots.add(n);
            }
        }
        if (ignoreRoot) {
            List<Node> children = new ArrayList<>();
            for (Node root : roots) {
                for (Object o : root.getChildren()) {
                    Node child = (Node) o;
                    // The old roots' children are detached and those roots' lists cleared, so the
                    // children become the top level and the dropped roots never enter the result.
                    child.setParent(null);
                    children.add(child);
                }
                root.getChildren().clear();
            }
            roots = children;
        }
        for (Node root : roots) {
            addNode(result, root, defaultExpandLevel, 1);
        }
        return result;
    }

    private static void addNode(List<Node> nodes, Node node, int defaultExpandLevel, int currentLevel) {
        nodes.add(node);
        // Expansion is only switched on, never off. With defaultExpandLevel 1 the roots (level 1)
        // expand and their children (level 2) keep whatever flag they had; with 0 nothing is
        // expanded.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (Object child : node.getChildren()) {
            addNode(nodes, (Node) child, defaultExpandLevel, currentLevel + 1);
        }
    }

    /**
     * 可见的节点：根节点，以及父节点展开的节点
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        if (nodes == null) {
            return result;
        }
        for (Node node : nodes) {
            if (node.isRoot() || isParentsExpand(node)) {
                result.add(node);
            }
        }
        return result;
    }

    private static boolean isParentsExpand(Node node) {
        // Every ancestor is checked, so a grandchild of an expanded root stays hidden when its own
        // parent is collapsed.
        Node parent = node.getParent();
        while (parent != null) {
            if (!parent.isExpand()) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }

    /**
     * 节点下未选中的叶子数
     */
    public static int getUnCheckedCount(Node node) {
        int count = 0;
        // A non-leaf child adds its own subtree's total. A node with one unchecked leaf and a
        // branch holding one checked and one unchecked leaf gives 2; a node with no children gives
        // 0.
        for (Object o : node.getChildren()) {
            Node child = (Node) o;
            if (child.isLeaf()) {
                if (!child.isChecked()) {
                    count++;
                }
            } else {
                count += getUnCheckedCount(child);
            }
        }
        return count;
    }
}
