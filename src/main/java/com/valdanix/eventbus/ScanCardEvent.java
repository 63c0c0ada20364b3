/*
 * Holds one scanned card number in a public field, set at construction.
 */
package com.valdanix.eventbus;

public class ScanCardEvent {
    public String cardNo;

    public ScanCardEvent(String cardNo) {
        this.cardNo = cardNo;
    }
}
