/*
 * Serializable holder for one carousel ad: the image to show and what a tap opens.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义轮播广告的本地数据对象
 */
public class LJJBanner implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String picurl; //广告图片
	private String actionurl; //点击跳转：网址，或"类名*参数名*参数值"
	
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getActionurl() {
		return actionurl;
	}
	public void setActionurl(String actionurl) {
		this.actionurl = actionurl;
	}
	
	/**
	 * 判断两个广告的图片和跳转是否相同
	 */
	public boolean isEquals(LJJBanner banner) {
		// Null-safe for this object's fields; banner itself must not be null. Two banners whose
		// picurl are both null and whose actionurl are equal count as the same.
		return (picurl == null ? banner.getPicurl() == null : picurl.equals(banner.getPicurl()))
				&& (actionurl == null ? banner.getActionurl() == null : actionurl.equals(banner.getActionurl()));
	}
	
}
