/*
 * Serializable holder for one design work (custom product): who designed it, which goods it is
 * based on, its prices, sales and like counts, shipping terms and state. Every number is boxed, so
 * any field can be null when a value is missing. remark holds the work's picture and description
 * holds the goods name, as the field comments say.
 */
package com.velrira.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 定义设计作品（定制品）的本地数据对象
 */
public class LJJCustomized implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String designerid; //设计者ID
	private String goodsid; //商品ID
	private String description; //描述，商品名称
	private String color; //颜色
	/**
	 * Boxed counts: read them with a null check before doing arithmetic, since unboxing null
	 * throws.
	 */
	private Integer saledcount; //已售数量
	private Integer likecount; //喜欢数量
	private Integer type; //定制类型
	/**
	 * Both prices are Float, so values such as 0.1f are not exact; sums of them can differ
	 * slightly from decimal arithmetic.
	 */
	private Float saleprice; //售价
	private Float costprice; //成本价
	/**
	 * A 1/0 flag stored as Integer rather than boolean; null means not set.
	 */
	private Integer isfreeshaped; //是否包邮：1是，0否
	private Float freeshapedprice; //包邮价格
	private Integer customizedcount; //定制数量
	/**
	 * Boxed; compare it with 10 only after checking for null, because unboxing null throws.
	 */
	private Integer customizedstate; //定制状态：10为限量出售
	private String remark; //备注，作品图片
	private Date createdtime; //创建时间
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDesignerid() {
		return designerid;
	}
	public void setDesignerid(String designerid) {
		this.designerid = designerid;
	}
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public Integer getSaledcount() {
		return saledcount;
	}
	public void setSaledcount(Integer saledcount) {
		this.saledcount = saledcount;
	}
	public Integer getLikecount() {
		return likecount;
	}
	public void setLikecount(Integer likecount) {
		this.likecount = likecount;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Float getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(Float saleprice) {
		this.saleprice = saleprice;
	}
	public Float getCostprice() {
		return costprice;
	}
	public void setCostprice(Float costprice) {
		this.costprice = costprice;
	}
	public Integer getIsfreeshaped() {
		return isfreeshaped;
	}
	public void setIsfreeshaped(Integer isfreeshaped) {
		this.isfreeshaped = isfreeshaped;
	}
	public Float getFreeshapedprice() {
		return freeshapedprice;
	}
	public void setFreeshapedprice(Float freeshapedprice) {
		this.freeshapedprice = freeshapedprice;
	}
	public Integer getCustomizedcount() {
		return customizedcount;
	}
	public void setCustomizedcount(Integer customizedcount) {
		this.customizedcount = customizedcount;
	}
	public Integer getCustomizedstate() {
		return customizedstate;
	}
	public void setCustomizedstate(Integer customizedstate) {
		this.customizedstate = customizedstate;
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
