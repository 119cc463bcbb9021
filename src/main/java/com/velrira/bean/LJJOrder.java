/*
 * Represents an order, or a cart entry while its state is 0, as a serializable record that owns
 * its list of LJJOrderItem lines. The state code moves through fixed values from cart to
 * after-sale. The two totals keep the price before and after discounts. isSelect carries only
 * on-screen selection beside the stored fields.
 */
package com.velrira.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 定义订单的本地数据对象
 */
public class LJJOrder implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String userid; //用户ID
	private String ordersn; //订单号
	/**
	 * Boxed code, so a null state matches none of the listed values and must be null-checked
	 * before it is unboxed.
	 */
	private Integer orderstate; //订单状态：0购物车，10待付款，20待收货，30待评价，40已评价，60售后
	private String receivephone; //收货人及电话
	private String receiveaddress; //收货地址
	private String senderphone; //发货人及电话
	private String senderaddress; //发货地址
	private Float totalprices; //总价
	private Float distotalprices; //优惠后总价
	private String assess; //评价或售后原因
	/**
	 * Stored by reference as given and null until set, so callers must check it before iterating.
	 */
	private List<LJJOrderItem> orderitems; //订单项
	
	/**
	 * Public field without accessors that defaults to false; it is not transient, so Java
	 * serialization carries it along with the data.
	 */
	public boolean isSelect; //界面上是否选中
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getOrdersn() {
		return ordersn;
	}
	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}
	public Integer getOrderstate() {
		return orderstate;
	}
	public void setOrderstate(Integer orderstate) {
		this.orderstate = orderstate;
	}
	public String getReceivephone() {
		return receivephone;
	}
	public void setReceivephone(String receivephone) {
		this.receivephone = receivephone;
	}
	public String getReceiveaddress() {
		return receiveaddress;
	}
	public void setReceiveaddress(String receiveaddress) {
		this.receiveaddress = receiveaddress;
	}
	public String getSenderphone() {
		return senderphone;
	}
	public void setSenderphone(String senderphone) {
		this.senderphone = senderphone;
	}
	public String getSenderaddress() {
		return senderaddress;
	}
	public void setSenderaddress(String senderaddress) {
		this.senderaddress = senderaddress;
	}
	public Float getTotalprices() {
		return totalprices;
	}
	public void setTotalprices(Float totalprices) {
		this.totalprices = totalprices;
	}
	public Float getDistotalprices() {
		return distotalprices;
	}
	public void setDistotalprices(Float distotalprices) {
		this.distotalprices = distotalprices;
	}
	public String getAssess() {
		return assess;
	}
	public void setAssess(String assess) {
		this.assess = assess;
	}
	public List<LJJOrderItem> getOrderitems() {
		return orderitems;
	}
	public void setOrderitems(List<LJJOrderItem> orderitems) {
		this.orderitems = orderitems;
	}
	
}
