/*
 * A serializable replenishment record holding device, on-shelf and off-shelf product details,
 * creator and time. getDes builds the summary line shown in the record list.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.replenish.bean;

import java.io.Serializable;

public class Record implements Serializable{
    public String id;
    public String deviceName;
    public String deviceCode;
    public String offShelfProductName;
    public String onShelfProductName;

    public int onShelfProductCount;
    public int offShelfProductCount;
    public String offShelfProductIdCodes;
    public String onShelfProductIdCodes;

    public String createManName;
    public long createTime;

    /**
     * Each count is appended only when it is above zero, followed by a space. Device "A1" with on
     * 3 and off 0 gives "A1  上架3件 ", and both counts zero gives "A1  ".
     */
    public String getDes(){
        StringBuilder sb = new StringBuilder(deviceName).append("  ");
        if (onShelfProductCount > 0){
            sb.append(String.format("上架%s件", onShelfProductCount)).append(" ");
        }
        if (offShelfProductCount > 0){
            sb.append(String.format("下架%s件", offShelfProductCount)).append(" ");
        }

        return sb.toString();
    }
}
