/*
 * Holds one record as parsed from the server's rows JSON and builds two display strings from its
 * fields.
 */
package com.valdanix.app.main.dailywork.machine.work.manager.exlist.bean;

import java.util.Locale;

/**
 * 兑换记录
 */

public class ExRecord {
	/**
	 * 订单编号
	 */
	public String orderNo;
	/**
	 * 交易时间
	 */
	public long createTime;
	/**
	 * 物品名称
	 */
	public String productName;
	/**
	 * 金额
	 */
	public double price;
	/**
	 * 用户名
	 */
	public String userName;
	/**
	 * 用户电话
	 */
	public String userPhone;

	public String getUserInfo() {
		return userName + " " + userPhone;
	}

	public String getFormatPrice() {
		return String.format(Locale.getDefault(), "\uffe5%.2f", price);
	}
}
