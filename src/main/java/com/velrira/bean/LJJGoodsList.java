/*
 * Holds LJJGoods objects in the goodsDatas list with a getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJGoodsList {

	private List<LJJGoods> goodsDatas;

	public List<LJJGoods> getGoodsDatas() {
		return goodsDatas;
	}

	public void setGoodsDatas(List<LJJGoods> goodsDatas) {
		this.goodsDatas = goodsDatas;
	}

}
