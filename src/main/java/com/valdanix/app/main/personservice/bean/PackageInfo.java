/*
 * Serializable description of one bag package: type, code, score, image index, an isFree flag and
 * a Voucher reference.
 */
package com.valdanix.app.main.personservice.bean;

import java.io.Serializable;

public class PackageInfo implements Serializable {
	public String type;  //PACKAGE_LSLJ_TYPE
	public String code;  //PACKAGE_LSLJ_CODE
	public String typeId;
	public double score;
	public int imgIndex;
	public boolean isFree;
	public Voucher mVoucher;
	public PackageInfo(){

	}

	public PackageInfo(String type, String code) {
		this.type = type;
		this.code = code;
	}
}
