/*
 * Serializable holder for one item a user has saved to favourites. Besides the link to the saved
 * custom product, it keeps copies of that product's description, price and picture (in remark), so
 * a list can be shown without loading the product.
 */
package com.velrira.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 定义用户收藏的本地数据对象
 */
public class LJJCollections implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String customizedid; //收藏的定制品ID
	/**
	 * Boxed; null when the value is absent.
	 */
	private Integer collectionstype; //收藏类型
	private String description; //定制品描述
	/**
	 * A Float price carries binary rounding, for example 0.1f is not exactly 0.1, so totals built
	 * from it can drift by a small amount.
	 */
	private Float saleprice; //定制品售价
	private String remark; //备注，定制品图片
	private Date createdtime; //收藏时间
	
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
	public Integer getCollectionstype() {
		return collectionstype;
	}
	public void setCollectionstype(Integer collectionstype) {
		this.collectionstype = collectionstype;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Float getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(Float saleprice) {
		this.saleprice = saleprice;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Date getCreatedtime() {
		return createdtime;
	}
	public void setCreatedtime(Date createdtime) {
		this.createdtime = createdtime;
	}
	
}
