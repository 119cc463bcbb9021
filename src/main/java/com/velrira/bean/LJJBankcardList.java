/*
 * Wraps a private list of LJJBankcard objects with a plain getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJBankcardList {

	private List<LJJBankcard> bankcards;

	public List<LJJBankcard> getBankcards() {
		return bankcards;
	}

	public void setBankcards(List<LJJBankcard> bankcards) {
		this.bankcards = bankcards;
	}

}
