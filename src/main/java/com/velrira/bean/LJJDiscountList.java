/*
 * Holds a list of LJJDiscount objects behind a plain getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJDiscountList {

	private List<LJJDiscount> discounts;

	public List<LJJDiscount> getDiscounts() {
		return discounts;
	}

	public void setDiscounts(List<LJJDiscount> discounts) {
		this.discounts = discounts;
	}

}
