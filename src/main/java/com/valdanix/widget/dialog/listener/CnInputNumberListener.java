/*
 * A text watcher that keeps the list row index it was created for.
 */
package com.valdanix.widget.dialog.listener;

/**
 * 列表中某一行的输入监听（记住行号）
 */
public class CnInputNumberListener extends CnEditInputListener {
    protected int position;

    public CnInputNumberListener(int position) {
        this.position = position;
    }
}
