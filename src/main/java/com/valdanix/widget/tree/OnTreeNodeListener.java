package com.valdanix.widget.tree;

import com.valdanix.widget.tree.node.Node;

import java.util.Set;

/**
 * @desc 树形rc显示的单个选中或多选选中
 */
public interface OnTreeNodeListener {
	/**
	 * 单个选中
	 * @param node
	 * @param id
	 * @param name
	 */
	void onSingleNodeSelect(Node node, String id, String name);

	/**
	 * 多选选中
	 * @param nodes
	 * @param ids
	 * @param names
	 */
	void onNodesSelect(Set<Node> nodes, String ids, String names);
}
