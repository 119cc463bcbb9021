/*
 * Describes one stock entry of a product for a single color and size, with the picture for that
 * color, its price and the quantity on hand, as a serializable record with plain accessors.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义商品库存（颜色、尺寸）的本地数据对象
 */
public class LJJInventory implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String color; //颜色
	private String size; //尺寸
	private String picurl; //该颜色的商品图片
	private Float prices; //价格
	/**
	 * Boxed, so an unknown stock count stays null rather than reading as 0.
	 */
	private Integer count; //库存数量
	
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public Float getPrices() {
		return prices;
	}
	public void setPrices(Float prices) {
		this.prices = prices;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	
}
