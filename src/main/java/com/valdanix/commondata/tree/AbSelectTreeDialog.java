package com.valdanix.commondata.tree;

import com.valdanix.widget.tree.BaseSelectTreeDialog;

/**
 * 树形选择弹窗（同 widget.tree.BaseSelectTreeDialog）
 */
public abstract class AbSelectTreeDialog extends BaseSelectTreeDialog {
}
