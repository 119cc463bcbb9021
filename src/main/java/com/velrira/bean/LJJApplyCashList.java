/*
 * Holds a list of LJJApplyCash entries so they can be passed around as one object.
 */
package com.velrira.bean;

import java.util.List;

public class LJJApplyCashList {

	List<LJJApplyCash> applyCashes;

	public List<LJJApplyCash> getApplyCashes() {
		return applyCashes;
	}

	public void setApplyCashes(List<LJJApplyCash> applyCashes) {
		this.applyCashes = applyCashes;
	}
	
}
