/*
 * Holds one person's account record. Only the fields annotated with @Column are mapped by xUtils
 * to columns of the PersonInfo table, keyed by phone. The unannotated fields live only in the
 * object. Being Serializable, a whole instance, including those extra fields, can be written out
 * through Java serialization.
 */
package com.valdanix.app.main.dailywork.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PersonInfo")
public class PersonInfo implements Serializable {
    @Column(name = "address")
    public String address;
    @Column(name = "balanceAmount")
    public float balanceAmount;
    @Column(name = "balanceScore")
    public int balanceScore;
    @Column(name = "cardNo")
    public String cardNo;
    @Column(name = "education")
    public String education;
    @Column(name = "householdId")
    public String householdId;
    @Column(name = "householdIds")
    public String householdIds;
    @Column(name = "householdName")
    public String householdName;
    @Column(name = "housingEstateId")
    public String housingEstateId;
    @Column(name = "housingEstateName")
    public String housingEstateName;
    @Column(name = "id")
    public long id;
    @Column(name = "maritalStatus")
    public String maritalStatus;
    @Column(name = "memo")
    public String memo;
    @Column(name = "name")
    public String name;
    @Column(name = "registerTime")
    public long registerTime;
    @Column(name = "totalScore")
    public int totalScore;
    @Column(name = "tradeAmount")
    public float tradeAmount;
    @Column(name = "withdrawAmount")
    public float withdrawAmount;
    @Column(name = "wxHeadimgurl")
    public String wxHeadimgurl;
    @Column(name = "wxNickname")
    public String wxNickname;
    public String citizenCardNo;
    public long createTime;
    public String gender;
    public String headImgUrl;
    public String idCardNo;
    public String password;
    public int projectId;
    public int registerProjectId;
    public String registerSourceType;
    public int residentStatus;
    public String rfidCodeNo;
    public int tradeNum;
    public int cardStatus;

    /**
     * phone is the table's id column, so two records with the same phone address the same stored
     * row.
     */
    @Column(isId = true, name = "phone")
    public String phone;
}
