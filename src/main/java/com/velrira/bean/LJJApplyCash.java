/*
 * Serializable record of one cash withdrawal request: amount, status code and the time it was
 * made.
 */
package com.velrira.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 定义提现申请的本地数据对象
 */
public class LJJApplyCash implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Float money; //提现金额
	/**
	 * Boxed; a null state is neither 0 nor 1, so by this comment it falls under "other".
	 */
	private Integer state; //提现状态：0处理中，1已完成，其它为失败
	private Date createdtime; //申请时间
	
	public Float getMoney() {
		return money;
	}
	public void setMoney(Float money) {
		this.money = money;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Date getCreatedtime() {
		return createdtime;
	}
	public void setCreatedtime(Date createdtime) {
		this.createdtime = createdtime;
	}
	
}
