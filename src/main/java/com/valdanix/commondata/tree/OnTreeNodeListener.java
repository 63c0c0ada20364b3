package com.valdanix.commondata.tree;

/**
 * 树形选择结果的回调（同 widget.tree.OnTreeNodeListener）
 */
public interface OnTreeNodeListener extends com.valdanix.widget.tree.OnTreeNodeListener {
}
