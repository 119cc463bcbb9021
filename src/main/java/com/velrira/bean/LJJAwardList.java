/*
 * Carries a list of LJJAward objects behind a plain getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJAwardList {

	List<LJJAward> awards;

	public List<LJJAward> getAwards() {
		return awards;
	}

	public void setAwards(List<LJJAward> awards) {
		this.awards = awards;
	}

}
