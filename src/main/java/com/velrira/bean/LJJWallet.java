/*
 * Holds a user's wallet amounts as strings in a serializable record with plain accessors:
 * withdrawable, being withdrawn, earned so far, and gift coins.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义用户钱包的本地数据对象，金额以字符串保存
 */
public class LJJWallet implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Amounts are text, so any sum or comparison must parse them first, and a null or non-numeric
	 * value fails that parse.
	 */
	private String totalmoney; //可提现金额
	private String cashmoney; //提现中金额
	private String earnmoney; //已赚取金额
	private String goldcoin; //礼金币
	
	public String getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	public String getCashmoney() {
		return cashmoney;
	}
	public void setCashmoney(String cashmoney) {
		this.cashmoney = cashmoney;
	}
	public String getEarnmoney() {
		return earnmoney;
	}
	public void setEarnmoney(String earnmoney) {
		this.earnmoney = earnmoney;
	}
	public String getGoldcoin() {
		return goldcoin;
	}
	public void setGoldcoin(String goldcoin) {
		this.goldcoin = goldcoin;
	}
	
}
