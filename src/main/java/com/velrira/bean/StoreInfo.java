/*
 * Holds two counts, workCount and focusCount, stored as strings rather than numbers, each with a
 * plain getter and setter.
 */
package com.velrira.bean;

public class StoreInfo {
	
	private String workCount;
	private String focusCount;
	
	public String getWorkCount() {
		return workCount;
	}
	public void setWorkCount(String workCount) {
		this.workCount = workCount;
	}
	public String getFocusCount() {
		return focusCount;
	}
	public void setFocusCount(String focusCount) {
		this.focusCount = focusCount;
	}

}
