/*
 * Base row for work orders: identity and flag, severity, assignee, type, report text, source,
 * time, address, report photo ids and a position. getPoint turns the position into a Baidu LatLng.
 * Subclasses reuse splitIds for their own comma-separated photo id fields and set id directly
 * through its protected access.
 */
package com.valdanix.app.ng.page.entity;

import com.baidu.mapapi.model.LatLng;
import com.valdanix.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工单（列表行）
 */
public class WorkSheet {
    protected String id;
    private String flag;// work / task / gd
    private String severity;
    private String severityStr;
    private String assigneeName;
    private String previousAssigneeNames;
    private String worksheetType;
    private String worksheetTypeStr;
    private String reportInfo;
    private int fromType;
    private String fromTypeStr;
    private long createTime;
    private String remainTime;
    private String address;
    private String reportImageIds;// 上报图片，逗号分隔
    public double positionLatitudeDone;
    public double positionLongitudeDone;

    public WorkSheet() {
    }

    /**
     * Package-private helper that returns a fresh ArrayList callers may modify. Input that
     * StringUtils.isNotEmptyWithNull rejects gives an empty list. Otherwise String.split drops
     * trailing empty strings, so "a,,b," gives [a, "", b].
     */
    static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (StringUtils.isNotEmptyWithNull(ids)) {
            list.addAll(Arrays.asList(ids.split(",")));
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }

    public String getSeverity() {
        return severity;
    }

    public String getSeverityStr() {
        return severityStr;
    }

    public List<String> getPhotoIdList() {
        return splitIds(reportImageIds);
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public String getPreviousAssigneeNames() {
        return previousAssigneeNames;
    }

    public String getWorksheetTypeStr() {
        return worksheetTypeStr;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public String getFromTypeStr() {
        return fromTypeStr;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getPoint() {
        // Exactly 0,0 means no position and returns null. The coordinates are public fields, so
        // they can be set without a setter.
        return positionLatitudeDone == 0 && positionLongitudeDone == 0 ? null : new LatLng(positionLatitudeDone, positionLongitudeDone);
    }
}
