/*
 * Holds a list of LJJInventory objects behind a plain getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJInventoryList {

	private List<LJJInventory> inventorys;

	public List<LJJInventory> getInventorys() {
		return inventorys;
	}

	public void setInventorys(List<LJJInventory> inventorys) {
		this.inventorys = inventorys;
	}

}
