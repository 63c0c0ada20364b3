/*
 * Plain data holder for a prize record's QR code: a record id, a date string and a long outTime,
 * each with an unvalidated getter and setter.
 */
package com.valdanix.app.ng.page.entity;

public class PrizeQrCodeInfo {

    private String scoreActivityPrizeRecordId;

    private String recordDate;

    private long outTime;

    public String getScoreActivityPrizeRecordId() {
        return scoreActivityPrizeRecordId;
    }

    public void setScoreActivityPrizeRecordId(String scoreActivityPrizeRecordId) {
        this.scoreActivityPrizeRecordId = scoreActivityPrizeRecordId;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public long getOutTime() {
        return outTime;
    }

    public void setOutTime(long outTime) {
        this.outTime = outTime;
    }

}
