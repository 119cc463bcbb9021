/*
 * Serializable holder for one delivery address; getShowPhone hides the middle digits of the
 * receiver's phone for display.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义用户收货地址的本地数据对象
 */
public class LJJAddress implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String receiver; //收货人
	private String receiverphone; //收货人电话
	private String address; //所在地区
	private String detailaddress; //详细地址
	/**
	 * Boxed, so it is null when no value is set; unboxing it to compare with 1 would then throw.
	 */
	private Integer isdefault; //是否默认地址：1是，0否
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getReceiverphone() {
		return receiverphone;
	}
	public void setReceiverphone(String receiverphone) {
		this.receiverphone = receiverphone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDetailaddress() {
		return detailaddress;
	}
	public void setDetailaddress(String detailaddress) {
		this.detailaddress = detailaddress;
	}
	public Integer getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(Integer isdefault) {
		this.isdefault = isdefault;
	}
	
	/**
	 * 获取隐藏中间四位的电话，用于界面显示
	 */
	public String getShowPhone() {
		// Keeps the first 3 characters and everything from index 7, so "13812345678" becomes
		// "138****5678"; a shorter one is shown as it is. Throws if receiverphone is null.
		return receiverphone.length() < 7 ? receiverphone : receiverphone.substring(0,3) + "****" + receiverphone.substring(7);
	}
	
}
