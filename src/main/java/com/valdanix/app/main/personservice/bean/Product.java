/*
 * Plain product record with seller, category and price fields; isCheck holds local selection
 * state. Unlike most beans here, it is not Serializable.
 */
package com.valdanix.app.main.personservice.bean;

/**
 * 商品项目
 */
public class Product {

	public String code;
	public String id;
	public String name;
	//----------------这个是自己加的---------
	public boolean isCheck;
	public String headImageId;

	//暂定
	public String imageIds;
	public String sellerName;
	public String stateType;
	public String sellerType;
	public String sellerId;
	public String categoryId;
	public double price;

}
