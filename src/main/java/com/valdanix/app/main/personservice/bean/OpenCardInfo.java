/*
 * xUtils entity for the OpenCardInfo table that holds one card-opening record. Each new instance
 * takes an id from UUIDGenerator as its primary key, and equality compares that id alone.
 */
package com.valdanix.app.main.personservice.bean;

import com.valdanix.common.utils.UUIDGenerator;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 开卡
 * 所有跟开卡相关的东西都在这里面
 */
@Table(name = "OpenCardInfo")
public class OpenCardInfo implements Serializable{
	//户id
	@Column(name = "householdId")
	public String householdId;
	@Column(name = "housingEstateName")
	public String  housingEstateName;
	@Column(name = "housingEstateId")
	public String  housingEstateId;
	@Column(name = "buildingName")
	public String buildingName;
	@Column(name = "unitName")
	public String unitName;
	@Column(name = "name")
	public String name;
	@Column(name = "gender")
	public String gender;
	/**
	 * Starts at 1 unless the caller overwrites it.
	 */
	@Column(name = "baseType")
	public int baseType = 1;
	@Column(name = "idCardNo")
	public String idCardNo;
	@Column(name = "phone")
	public String phone;
	@Column(name="cardNo")
	public String cardNo;
	//用来判断是指定分班还是 新开卡
	@Column(name="userId")
	public String userId;
	@Column(name="registerId")
	public String registerId;
	@Column(name="id", isId = true)
	public String id = UUIDGenerator.getUUID();
	//筛选条件
	@Column(name="userStaffId")
	public String userStaffId;
	@Column(name="memo")
	public String memo;

	@Column(name="lastChangeTime")
	public long lastChangeTime;
	@Column(name="householdName")
	public String householdName;
	public String doorMessageDetail;
	/**
	 * Two records with the same id are equal even when every other field differs.
	 */
	@Override
	public boolean equals(Object o) {
		if(o!=null && o instanceof OpenCardInfo){
			OpenCardInfo info = (OpenCardInfo)o;
			return info.id.equals(id);
		}
		return false;
	}
}
