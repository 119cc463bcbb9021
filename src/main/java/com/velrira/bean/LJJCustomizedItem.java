/*
 * Holds one customized picture of a design as a serializable record with only get/set pairs and no
 * logic. customizedid ties the picture to the customized product it belongs to. picurl and
 * sourceurl keep the rendered result apart from the original image it was built from.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义设计作品中每张定制图片的本地数据对象
 */
public class LJJCustomizedItem implements Serializable {
	
	/**
	 * Kept fixed so serialized instances stay readable as long as the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String customizedid; //所属定制品ID
	private String picurl; //定制效果图片
	private String sourceurl; //使用的原图
	private String location; //定制位置
	private String remark; //备注
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCustomizedid() {
		return customizedid;
	}
	public void setCustomizedid(String customizedid) {
		this.customizedid = customizedid;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getSourceurl() {
		return sourceurl;
	}
	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
