/*
 * Callback that returns a chosen AreaNeighborhood together with its list position.
 */
package com.valdanix.app.main.personservice.bean;

public interface SelectNbValesInterface{
	public void getValue(AreaNeighborhood areaNeighborhood, int position);
}
