/*
 * Wraps a list of LJJOrder objects with a getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJOrderList {

	private List<LJJOrder> orders;

	public List<LJJOrder> getOrders() {
		return orders;
	}

	public void setOrders(List<LJJOrder> orders) {
		this.orders = orders;
	}

}
