/*
 * Serializable holder for one payout account bound to a user, either an Alipay account or a bank
 * card, told apart by type.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义用户绑定的收款账户（支付宝或银行卡）本地数据对象
 */
public class LJJBankcard implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String account; //账号
	private String type; //账户类型：alipay为支付宝，其它为银行卡
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
