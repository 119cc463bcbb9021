/*
 * Links a home-page category to a product or advertisement as a serializable record, and also
 * serves as the category's title row. An entry whose id is "1" is a heading, and its goodsid then
 * holds the category name instead of a jump target. The full constructor builds such rows in one
 * step, while the empty one lets instances be filled through setters.
 */
package com.velrira.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 定义首页分类与商品关联的本地数据对象，id为"1"的是分类标题项
 */
public class LJJLinkClassifyGoods implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键，分类标题项为"1"
	private String classifyid; //分类ID
	/**
	 * Jump target for normal rows: either a web address or three parts joined by '*', and
	 * splitting on '*' yields class name, parameter name and parameter value in that order.
	 */
	private String goodsid; //商品跳转：网址，或"类名*参数名*参数值"；标题项为分类名称
	private String adpicurl; //广告图片
	private Integer sort; //排序
	private Date createdtime; //创建时间
	private Date updatedtime; //更新时间
	private String remark; //备注
	
	public LJJLinkClassifyGoods() {
	}
	
	/**
	 * 由分类生成标题项：id取分类的parentid（首页分类的父分类为"1"），goodsid取分类名称
	 */
	public LJJLinkClassifyGoods(String id, String classifyid, String goodsid,
			String adpicurl, Integer sort, Date createdtime, Date updatedtime,
			String remark) {
		// Stores every argument as given with no checks, so nulls pass straight through.
		this.id = id;
		this.classifyid = classifyid;
		this.goodsid = goodsid;
		this.adpicurl = adpicurl;
		this.sort = sort;
		this.createdtime = createdtime;
		this.updatedtime = updatedtime;
		this.remark = remark;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClassifyid() {
		return classifyid;
	}
	public void setClassifyid(String classifyid) {
		this.classifyid = classifyid;
	}
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getAdpicurl() {
		return adpicurl;
	}
	public void setAdpicurl(String adpicurl) {
		this.adpicurl = adpicurl;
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
	
}
