/*
 * Wraps a list of LJJAddress objects in one holder with a plain getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJAddressList {
	
	List<LJJAddress> addresses;

	public List<LJJAddress> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<LJJAddress> addresses) {
		this.addresses = addresses;
	}

}
