/*
 * Records one daily sign-in, with its date as text and the gold coins it earned, as a serializable
 * record with plain accessors.
 */
package com.velrira.bean;

import java.io.Serializable;

/**
 * 定义用户签到的本地数据对象
 */
public class LJJSign implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Not zero-padded, so dates compared as strings do not sort by calendar order.
	 */
	private String signdate; //签到日期，格式如2015-6-1
	private String signwin; //签到获得的金币
	
	public String getSigndate() {
		return signdate;
	}
	public void setSigndate(String signdate) {
		this.signdate = signdate;
	}
	public String getSignwin() {
		return signwin;
	}
	public void setSignwin(String signwin) {
		this.signwin = signwin;
	}
	
}
