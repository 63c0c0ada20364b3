/*
 * Plain holder, with no table mapping, for a card holder's balances, card, house and user details
 * plus a RubbishType list.
 */
package com.valdanix.app.main.dailywork.bean;

import com.valdanix.app.ng.page.entity.bag.RubbishType;

import java.util.List;

public class UserInfo {

	public String id;

	public String name;

	public double balanceAmount;

	public double balanceScore;

	public String cardId;

	public String cardNo;

	public String housesId;

	public String housingEstateName;

	public String housesAddress;

	public String housesName;

	public String residentId;

	public String userId;

	public String userName;

	public String housesCode;

	/**
	 * Starts at -1, so an unset card type is distinct from 0.
	 */
	public int cardType = -1;

	/**
	 * 个性分类
	 */
	public String recycleCategory;

	/**
	 * 垃圾品类
	 */
	public List<RubbishType> rubbishTypeList;

	public String householdName;

	public double score;

}
