/*
 * Describes one publicity schedule that is passed between screens through an Intent, which is why
 * it and its nested PeExtraInfo are Serializable. Alongside the int codes for status and type it
 * carries ready display strings. getPreStartTimeStr derives a minute countdown to the planned
 * start.
 */
package com.valdanix.app.pe.main.page.entity;

import com.valdanix.common.utils.DateUtils;

import java.io.Serializable;

public class PeInfo implements Serializable
{
    //宣传ID
    private String id;
    //宣传标题
    private String name;
    //宣传状态（1-未开始,2-进行中,3-已完成）
    private int propagandaStatus;
    //宣传状态(文字)
    private String propagandaStatusStr;
    //宣传类型(枚举)
    private int propagandaType;
    //宣传类型(文字)
    private String propagandaTypeStr;
    //计划开始时间
    private long startTimePlan;
    //计划结束时间
    private long endTimePlan;
    //预计地址
    private String address;
    //扩展信息
    private PeExtraInfo peExtraInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPropagandaStatus() {
        return propagandaStatus;
    }

    public void setPropagandaStatus(int propagandaStatus) {
        this.propagandaStatus = propagandaStatus;
    }

    public String getPropagandaStatusStr() {
        return propagandaStatusStr;
    }

    public void setPropagandaStatusStr(String propagandaStatusStr) {
        this.propagandaStatusStr = propagandaStatusStr;
    }

    public int getPropagandaType() {
        return propagandaType;
    }

    public void setPropagandaType(int propagandaType) {
        this.propagandaType = propagandaType;
    }

    public String getPropagandaTypeStr() {
        return propagandaTypeStr;
    }

    public void setPropagandaTypeStr(String propagandaTypeStr) {
        this.propagandaTypeStr = propagandaTypeStr;
    }

    public long getStartTimePlan() {
        return startTimePlan;
    }

    public void setStartTimePlan(long startTimePlan) {
        this.startTimePlan = startTimePlan;
    }

    public long getEndTimePlan() {
        return endTimePlan;
    }

    public void setEndTimePlan(long endTimePlan) {
        this.endTimePlan = endTimePlan;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The processing screen replaces this object wholesale after reloading the detail, rather than
     * editing its fields.
     */
    public PeExtraInfo getPeExtraInfo() {
        return peExtraInfo;
    }

    public void setPeExtraInfo(PeExtraInfo peExtraInfo) {
        this.peExtraInfo = peExtraInfo;
    }

    /**
     * Takes the milliseconds left until startTimePlan, clamps a start that has already passed to
     * 0, then truncates to whole minutes before formatting. Example: 150,000 ms ahead gives
     * 150000/1000/60 = 2 minutes, and a start 5 minutes ago gives 0.
     */
    public String getPreStartTimeStr()
    {
        long currTime = DateUtils.getCurrTimeMillis();
        long subTime = getStartTimePlan() - currTime;
        if (subTime < 0)
        {
            subTime = 0;
        }
        return DateUtils.formatMinute(subTime / 1000 / 60);
    }
}
