/*
 * Serializable purchase line whose initData derives the text count and the total score; equality
 * depends on productId alone.
 */
package com.valdanix.app.main.personservice.bean;

import java.io.Serializable;

/**
 * 兑换商品列表
 */
public class ExchangeGoodsInfo implements Serializable{
	public String productId;
	public String name;
	//购买数量
	public int number;
	public String num;
	public double score;
	//该商品单件积分
	public double singleScore;
	/**
	 * Call after setting number and singleScore, e.g. number 3 and singleScore 2.5 give num "3"
	 * and score 7.5.
	 */
	public void initData(){
		num = String.valueOf(number);
		//计算总积分
		score = singleScore * number;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj!=null && obj instanceof ExchangeGoodsInfo){
			ExchangeGoodsInfo info = (ExchangeGoodsInfo)obj;
			return info.productId.equals(productId);
		}
		return false;
	}
	
	

}
