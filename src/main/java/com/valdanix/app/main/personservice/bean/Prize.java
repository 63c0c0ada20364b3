/*
 * Serializable record of a priced item with score-usage bounds and a stock cap, plus an isSelect
 * flag that only the client sets.
 */
package com.valdanix.app.main.personservice.bean;

import java.io.Serializable;

/**
 * 价格信息
 */
public class Prize implements Serializable{
	public String id;
	public String headImageId;
	public String code;
	public String name;
	public String tenantId;
	public double price;
	public double useScoreMin;
	public double useScoreMax;//如果等于0，那么就是没有使用积分限制
	public int maxStockCount;//最高库存
	//---------------本地
	public boolean isSelect;


}
