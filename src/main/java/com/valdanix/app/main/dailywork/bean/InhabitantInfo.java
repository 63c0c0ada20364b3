/*
 * Resident with contact details, a current score and per-period score summaries; Serializable,
 * with no table mapping.
 */
package com.valdanix.app.main.dailywork.bean;

import java.io.Serializable;
import java.util.List;

public class InhabitantInfo implements Serializable{
    public String id;
    public String name;
    public String phone;
    public String address;
    public float currentScore;
    public long createTime;
    public List<InhabitantIntegralInfo> infos;
}
