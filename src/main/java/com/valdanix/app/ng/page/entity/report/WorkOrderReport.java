/*
 * Collects the fields of one feedback report on a work order or inspection task, to be filled in
 * through setters. The constructor reads the current user's token, id and name from
 * SharePreferUtil through the application instance, stores the numeric code of the given report
 * source and sets the feedback type to 1. Every other field stays null or 0 until set. The user
 * values are read once at construction, so later changes to the stored user data do not reach an
 * existing report.
 */
package com.valdanix.app.ng.page.entity.report;

import com.valdanix.app.config.MyApplication;
import com.valdanix.app.ng.page.entity.status.FromTypeEnum;
import com.valdanix.common.utils.SharePreferUtil;

/**
 * 反馈数据
 */

public class WorkOrderReport {
    private String access_token;// 当前用户token
    private String reportorId;// 当前用户 id
    private String reportorName;// 当前用户 name
    private String fromId;// 工单或者巡检任务id
    /**
     * Stored as the int code rather than the enum; FromTypeEnum.getEnumByType maps it back and
     * gives UNKNOWN for any code with no match.
     */
    private int fromType;// 上报来源，见 FromTypeEnum
    private int worksheetType;// 反馈类型，默认为 1
    private int checkResult;// 巡检结果
    /**
     * Both coordinates default to 0.0, so an unset location reads as 0,0 rather than as missing.
     */
    private double longitudeDone;// 实际完成经度
    private double latitudeDone;// 实际完成纬度
    private String positionId;// 点id
    private String reportImageIds;// 上报图片
    private String deviceId;// 设备id
    /**
     * A primitive int, so an unset category reads as 0.
     */
    private int breakdownType;// 故障类别
    private String reportInfo;// 上报内容
    private String severity;// 严重程度

    /**
     * typeEnum must not be null, since getCode is called on it directly.
     */
    public WorkOrderReport(FromTypeEnum typeEnum) {
        this.access_token = SharePreferUtil.getToken(MyApplication.getInstance());
        this.reportorId = SharePreferUtil.getUserId(MyApplication.getInstance());
        this.reportorName = SharePreferUtil.getUserName(MyApplication.getInstance());
        this.fromType = typeEnum.getCode();
        this.worksheetType = 1;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getFromType() {
        return fromType;
    }

    /**
     * Takes any int, so a value that matches none of FromTypeEnum's codes can be stored here, even
     * though the constructor stores only an enum's code.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getWorksheetType() {
        return worksheetType;
    }

    public void setWorksheetType(int worksheetType) {
        this.worksheetType = worksheetType;
    }

    public String getReportorId() {
        return reportorId;
    }

    public void setReportorId(String reportorId) {
        this.reportorId = reportorId;
    }

    public String getReportorName() {
        return reportorName;
    }

    public void setReportorName(String reportorName) {
        this.reportorName = reportorName;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }


    public double getLongitudeDone() {
        return longitudeDone;
    }

    public void setLongitudeDone(double longitudeDone) {
        this.longitudeDone = longitudeDone;
    }

    public double getLatitudeDone() {
        return latitudeDone;
    }

    public void setLatitudeDone(double latitudeDone) {
        this.latitudeDone = latitudeDone;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getReportImageIds() {
        return reportImageIds;
    }

    public void setReportImageIds(String reportImageIds) {
        this.reportImageIds = reportImageIds;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getBreakdownType() {
        return breakdownType;
    }

    public void setBreakdownType(int breakdownType) {
        this.breakdownType = breakdownType;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }
}
