/*
 * Callbacks from the tree dialog: one for a single tapped node, one for a confirmed set with
 * comma-joined ids and names.
 */
package com.valdanix.app.main.dailywork.machine.tree;

import com.valdanix.widget.tree.node.Node;

import java.util.Set;

public interface OnTreeNodeListener {
    void onSingleNodeSelect(Node node, String id, String name);
    void onNodesSelect(Set<Node> nodes, String ids, String names);
}
