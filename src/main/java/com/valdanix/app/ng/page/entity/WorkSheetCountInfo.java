/*
 * Carries two work-sheet counters, a total and an urgent count, as int fields that read 0 until
 * set.
 */
package com.valdanix.app.ng.page.entity;

import java.io.Serializable;

public class WorkSheetCountInfo implements Serializable {
    private int sum;
    private int urgent;

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getUrgent() {
        return urgent;
    }

    public void setUrgent(int urgent) {
        this.urgent = urgent;
    }
}
