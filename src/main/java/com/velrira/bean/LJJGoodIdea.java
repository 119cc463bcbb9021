/*
 * Wraps a single idea picture reference in a serializable object with one get/set pair.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义好创意图片的本地数据对象
 */
public class LJJGoodIdea implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String picurl; //创意图片
	
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	
}
