/*
 * Describes one line of an order: which order and customized product it belongs to, the chosen
 * product's name, color and size, its unit price and its quantity. It is a serializable record
 * with plain accessors, and isSelect holds only on-screen selection state.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义订单项的本地数据对象
 */
public class LJJOrderItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String orderid; //所属订单ID
	private String customizedid; //定制品ID
	private String goodsname; //商品名称
	private String goodscolor; //商品颜色
	private String goodssize; //商品尺寸
	/**
	 * Unit price: a line total is goodsprice times goodscount, e.g. 39.9 × 2 = 79.8, and unboxing
	 * either value throws if it is null.
	 */
	private Float goodsprice; //商品单价
	private Integer goodscount; //商品数量
	/**
	 * Carries the product picture, not only a free note.
	 */
	private String remark; //备注，商品图片
	
	/**
	 * Defaults to false and, because it is not transient, is serialized with the item.
	 */
	public boolean isSelect; //界面上是否选中
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getCustomizedid() {
		return customizedid;
	}
	public void setCustomizedid(String customizedid) {
		this.customizedid = customizedid;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getGoodscolor() {
		return goodscolor;
	}
	public void setGoodscolor(String goodscolor) {
		this.goodscolor = goodscolor;
	}
	public String getGoodssize() {
		return goodssize;
	}
	public void setGoodssize(String goodssize) {
		this.goodssize = goodssize;
	}
	public Float getGoodsprice() {
		return goodsprice;
	}
	public void setGoodsprice(Float goodsprice) {
		this.goodsprice = goodsprice;
	}
	public Integer getGoodscount() {
		return goodscount;
	}
	public void setGoodscount(Integer goodscount) {
		this.goodscount = goodscount;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
