/*
 * Adds position, device, breakdown type and processing details to a WorkSheet row.
 */
package com.valdanix.app.ng.page.entity;

import java.util.List;

/**
 * 工单详情
 */
public class WorkOrderInfo extends WorkSheet {
    private String positionName;
    private String deviceName;
    private String breakdownTypeStr;
    private String processInfo;
    private String processImageIds;// 处理图片，逗号分隔

    public WorkOrderInfo() {
    }

    public String getPositionName() {
        return positionName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getBreakdownTypeStr() {
        return breakdownTypeStr;
    }

    public String getProcessInfo() {
        return processInfo;
    }

    public List<String> getProcessedPhotoIdList() {
        // Builds a new list on each call from the comma-separated processImageIds, so "p1,p2"
        // gives [p1, p2]. The list is empty when StringUtils rejects the string.
        return splitIds(processImageIds);
    }
}
