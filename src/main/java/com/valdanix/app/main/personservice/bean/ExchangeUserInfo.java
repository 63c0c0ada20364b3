/*
 * Serializable value holder with private fields and plain getter and setter pairs; nothing is
 * validated, converted or derived when a value is set or read.
 */
package com.valdanix.app.main.personservice.bean;

import java.io.Serializable;

/**
 * 积分兑换二维码的扫描结果
 */
public class ExchangeUserInfo implements Serializable{

	private String cardCode; //X12：钱箱编号
	/**
	 * Kept as text, as are the other amounts except currentScore, so callers must parse it before
	 * doing arithmetic.
	 */
	private String exchangeRmb; ///X13：兑换人民币
	private String shoppingPoints; //X14：兑换购物积分
	private String staffDetailName; //X16：职员明细名称
	private String commercialName; //商户名称
	/**
	 * Stays 0 until setExchangeTime is called.
	 */
	private long exchangeTime; //兑换时间
	/**
	 * The only numeric amount in this holder; it defaults to 0.0 until set.
	 */
	private double currentScore; //X15：当前积分

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getExchangeRmb() {
		return exchangeRmb;
	}

	public void setExchangeRmb(String exchangeRmb) {
		this.exchangeRmb = exchangeRmb;
	}

	public String getShoppingPoints() {
		return shoppingPoints;
	}

	public void setShoppingPoints(String shoppingPoints) {
		this.shoppingPoints = shoppingPoints;
	}

	public String getStaffDetailName() {
		return staffDetailName;
	}

	public void setStaffDetailName(String staffDetailName) {
		this.staffDetailName = staffDetailName;
	}

	public double getCurrentScore() {
		return currentScore;
	}

	public void setCurrentScore(double currentScore) {
		this.currentScore = currentScore;
	}

	public String getCommercialName() {
		return commercialName;
	}

	public void setCommercialName(String commercialName) {
		this.commercialName = commercialName;
	}

	public long getExchangeTime() {
		return exchangeTime;
	}

	public void setExchangeTime(long exchangeTime) {
		this.exchangeTime = exchangeTime;
	}
}
