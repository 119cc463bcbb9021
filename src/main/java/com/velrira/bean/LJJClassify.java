/*
 * Serializable node of a product category tree. parentid points to the parent, and classifys holds
 * child nodes of the same type, so a whole menu can be carried as one object. sort and remark also
 * carry menu-specific values, as their field comments note.
 */
package com.velrira.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 定义商品分类的本地数据对象
 */
public class LJJClassify implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String parentid; //父分类ID
	private String name; //分类名称
	private String picurl; //分类图片
	/**
	 * Boxed; null when unset, so unboxing it for sorting or counting would throw.
	 */
	private Integer sort; //排序，菜单中也用作标记或数量
	private Date createdtime; //创建时间
	private Date updatedtime; //更新时间
	private String remark; //备注，子分类名称
	/**
	 * Null or empty for a leaf category; each child may hold its own classifys.
	 */
	private List<LJJClassify> classifys; //子分类
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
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
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	public Date getCreatedtime() {
		return createdtime;
	}
	public void setCreatedtime(Date createdtime) {
		this.createdtime = createdtime;
	}
	public Date getUpdatedtime() {
		return updatedtime;
	}
	public void setUpdatedtime(Date updatedtime) {
		this.updatedtime = updatedtime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public List<LJJClassify> getClassifys() {
		return classifys;
	}
	public void setClassifys(List<LJJClassify> classifys) {
		this.classifys = classifys;
	}
	
}
