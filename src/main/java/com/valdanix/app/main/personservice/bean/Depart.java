/*
 * Serializable id-and-name pair with public fields and no behavior.
 */
package com.valdanix.app.main.personservice.bean;

import java.io.Serializable;

public class Depart implements Serializable{
	public String id;
	public String name;
}
