/*
 * Serializable id-and-name pair; its only constructor takes both values.
 */
package com.valdanix.app.main.personservice.bean;

import java.io.Serializable;

/**
 * 小区的bean
 */
public class HousingEstate implements Serializable{
	public String id;
	public String name;
    public HousingEstate(String mId,String mName) {
        this.id = mId;
        this.name = mName;
    }
}
