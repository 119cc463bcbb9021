/*
 * Wraps a list of LJJSign objects with a getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJSignList {

	private List<LJJSign> signs;

	public List<LJJSign> getSigns() {
		return signs;
	}

	public void setSigns(List<LJJSign> signs) {
		this.signs = signs;
	}

}
