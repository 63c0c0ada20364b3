/*
 * Two no-argument callbacks: one for cancelling and one for submitting.
 */
package com.valdanix.app.main.personservice.bean;

public interface ConfirmPersonInterface{
	public void onCancel();
	public void submit();
}
