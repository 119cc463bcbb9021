/*
 * Wraps a list of LJJCollections objects with a plain getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJCollectionsList {

	private List<LJJCollections> collections;

	public List<LJJCollections> getCollections() {
		return collections;
	}

	public void setCollections(List<LJJCollections> collections) {
		this.collections = collections;
	}

}
