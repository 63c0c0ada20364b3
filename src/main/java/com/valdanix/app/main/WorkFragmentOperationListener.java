/*
 * Declares a single scan callback, onScan, for work fragment operations.
 */
package com.valdanix.app.main;

public interface WorkFragmentOperationListener {
    /**
     * 扫码
     */
    void onScan();
}
