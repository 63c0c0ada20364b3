/*
 * Plain voucher record; productScope holds a JSON formula string that callers must parse
 * themselves.
 */
package com.valdanix.app.main.personservice.bean;

/**
 * 优惠券
 */
public class Voucher {
	public String id;
	public String code;
	public double amount;
	public String bagName;
	public String userId;
	public String productScope; //混合运算：+-*/ 例子：{"paymentMode":"+","numbers":[{"value":0.9},{"value":0.9}]}

}
