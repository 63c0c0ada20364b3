/*
 * Carries one attending resident's name and avatar image address, as listed in PeExtraInfo
 * residents and handed to the attendance grid adapter.
 */
package com.valdanix.app.pe.main.page.entity;

import java.io.Serializable;

public class PeResidents implements Serializable
{
    private String residentName;
    private String headImgUrl;

    public String getResidentName() {
        return residentName;
    }

    public void setResidentName(String residentName) {
        this.residentName = residentName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
