/*
 * Carries one coupon a user has claimed, with its name, picture, discount amount and claim time,
 * as a serializable record with plain accessors and no behaviour.
 */
package com.velrira.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 定义用户优惠券的本地数据对象
 */
public class LJJDiscount implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String name; //优惠券名称
	private String picurl; //优惠券图片
	/**
	 * Boxed Float, so it can be null, and unboxing a null price in arithmetic throws a
	 * NullPointerException.
	 */
	private Float price; //优惠金额
	private Date createdtime; //领取时间
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public Float getPrice() {
		return price;
	}
	public void setPrice(Float price) {
		this.price = price;
	}
	public Date getCreatedtime() {
		return createdtime;
	}
	public void setCreatedtime(Date createdtime) {
		this.createdtime = createdtime;
	}
	
}
