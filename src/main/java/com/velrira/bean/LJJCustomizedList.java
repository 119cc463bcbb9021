/*
 * Wraps a list of LJJCustomized objects so they pass as a single holder.
 */
package com.velrira.bean;

import java.util.List;

public class LJJCustomizedList {

	private List<LJJCustomized> customizeds;

	public List<LJJCustomized> getCustomizeds() {
		return customizeds;
	}

	public void setCustomizeds(List<LJJCustomized> customizeds) {
		this.customizeds = customizeds;
	}

}
