/*
 * Holds one customization guide entry with its title, picture, description, like count and detail
 * page address, as a serializable record with plain accessors and no logic.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义定制攻略的本地数据对象
 */
public class LJJGuide implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String name; //攻略名称
	private String picurl; //攻略图片
	private String description; //描述
	/**
	 * Integer rather than int, so an unset count stays null instead of reading as 0.
	 */
	private Integer likenumber; //喜欢数量
	private String detailurl; //详情网址
	/**
	 * Holds the price as text beside any note, so it is a string and is not parsed as a number
	 * here.
	 */
	private String remark; //备注，价格
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getLikenumber() {
		return likenumber;
	}
	public void setLikenumber(Integer likenumber) {
		this.likenumber = likenumber;
	}
	public String getDetailurl() {
		return detailurl;
	}
	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
