/*
 * Wraps a list of LJJDesigner objects with a plain getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJDesignerList {

	List<LJJDesigner> designers;

	public List<LJJDesigner> getDesigners() {
		return designers;
	}

	public void setDesigners(List<LJJDesigner> designers) {
		this.designers = designers;
	}
	
}
