/*
 * Describes one product for sale as a serializable record of identity, prices, customization area
 * size and a detail page address, with plain accessors and no logic. Width and height each pack
 * two numbers into one integer, so readers must split them as shown below.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义商品的本地数据对象
 */
public class LJJGoods implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String name; //商品名称
	private String picurl; //商品图片
	private Float saleprice; //售价
	private Float costprice; //成本价
	private Float freeprice; //包邮价格
	/**
	 * Packed value: width / 1000 is the size used to generate the picture and width % 1000 is the
	 * print-area width in dp, so 800350 gives 800 and 350. Because it is an Integer, a null value
	 * throws when unboxed for that arithmetic.
	 */
	private Integer width; //定制区域宽：除以1000的商用于生成图片，余数为印花区宽（dp）
	private Integer height; //定制区域高：除以1000的商用于生成图片，余数为印花区高（dp）
	private String detailurl; //商品详情网址
	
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
	public Float getFreeprice() {
		return freeprice;
	}
	public void setFreeprice(Float freeprice) {
		this.freeprice = freeprice;
	}
	public Integer getWidth() {
		return width;
	}
	public void setWidth(Integer width) {
		this.width = width;
	}
	public Integer getHeight() {
		return height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}
	public String getDetailurl() {
		return detailurl;
	}
	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}
	
}
