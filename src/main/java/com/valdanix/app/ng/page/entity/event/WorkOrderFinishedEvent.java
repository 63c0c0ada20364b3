/*
 * Immutable event carrying an order id and an index. The one-argument constructor fixes the index
 * at 0.
 */
package com.valdanix.app.ng.page.entity.event;

/**
 * 工单完成/转派事件；index 不为 0 时关闭处理和详情页面
 */
public class WorkOrderFinishedEvent {
    private int index;
    private String orderId;

    public WorkOrderFinishedEvent(String orderId) {
        this(0, orderId);
    }

    public WorkOrderFinishedEvent(int index, String orderId) {
        this.index = index;
        this.orderId = orderId;
    }

    public int getIndex() {
        return index;
    }

    public String getOrderId() {
        return orderId;
    }
}
