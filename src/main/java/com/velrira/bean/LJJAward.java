/*
 * Serializable record of one prize win. The same fields are reused for statistics header rows,
 * where userid, actionid and award hold a date range and a count instead of ids.
 */
package com.velrira.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 定义中奖记录的本地数据对象
 */
public class LJJAward implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String userid; //中奖用户ID（统计标题项中存放起始日期）
	private String actionid; //活动ID（统计标题项中存放结束日期）
	private String award; //奖品（统计标题项中存放中奖人数）
	private String remark; //备注，中奖用户名称
	/**
	 * Java Date value; any time zone is applied only when it is formatted for display.
	 */
	private Date createdtime; //中奖时间
	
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
	public String getActionid() {
		return actionid;
	}
	public void setActionid(String actionid) {
		this.actionid = actionid;
	}
	public String getAward() {
		return award;
	}
	public void setAward(String award) {
		this.award = award;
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
