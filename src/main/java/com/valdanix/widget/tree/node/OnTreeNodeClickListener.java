/*
 * Callback for a tapped tree Node, together with its position in the list.
 */
package com.valdanix.widget.tree.node;

public interface OnTreeNodeClickListener {
    void onClick(Node node, int position);
}
