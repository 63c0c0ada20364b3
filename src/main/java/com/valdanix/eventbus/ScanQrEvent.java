/*
 * Holds one scanned QR string in a public field, set at construction.
 */
package com.valdanix.eventbus;

public class ScanQrEvent {
    public String qrStr;

    public ScanQrEvent(String qrStr) {
        this.qrStr = qrStr;
    }
}
