/*
 * Callback that returns a chosen Depart together with its list position.
 */
package com.valdanix.app.main.personservice.bean;

public interface SelectDepartInterface{
	public void getValue(Depart mDepart, int position);
}
