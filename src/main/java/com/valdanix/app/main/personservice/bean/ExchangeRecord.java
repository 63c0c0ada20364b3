package com.valdanix.app.main.personservice.bean;

/**
 * 兑换记录
 */
public class ExchangeRecord {
	/**
	 * All values are kept as strings exactly as received.
	 */
	public String userName; //姓名
	public String createTime; //订单时间
	public String orderAmount; //订单积分
	public String goods;
}
