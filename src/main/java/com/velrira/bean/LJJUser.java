/*
 * Holds a user account as a serializable record: login data, profile, notification and designer
 * status codes, three separate points counters and an update time. Beside the plain accessors,
 * getShowName works out the name shown on screen. It prefers the nickname and otherwise masks the
 * middle of the account.
 */
package com.velrira.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 定义用户的本地数据对象
 */
public class LJJUser implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	/**
	 * Empty for third-party logins; if the nickname is empty too, getShowName returns this empty
	 * account unchanged.
	 */
	private String account; //用户名，第三方登录时为空
	/**
	 * Stored as an MD5 digest string, not as the plain password.
	 */
	private String password; //密码（MD5）
	private String nickname; //昵称
	private String photourl; //用户头像
	private Integer sex; //性别：0男，1女
	private Date birthday; //生日
	private String email; //邮箱
	/**
	 * Holds a count of draws made today, not a 0/1 flag.
	 */
	private Integer isleaguer; //今天已摇奖次数
	private Integer issubscription; //是否接收推送：0接收，1不接收
	private Integer isdesigner; //设计师状态：1已认证，2审核中
	/**
	 * The three points counters are kept apart, so any overall total must add signintegral,
	 * shareintegral and shappingintegral.
	 */
	private Integer signintegral; //签到积分
	private Integer shareintegral; //分享积分
	private Integer shappingintegral; //购物积分
	private Date updatedtime; //更新时间
	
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
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhotourl() {
		return photourl;
	}
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Integer getIsleaguer() {
		return isleaguer;
	}
	public void setIsleaguer(Integer isleaguer) {
		this.isleaguer = isleaguer;
	}
	public Integer getIssubscription() {
		return issubscription;
	}
	public void setIssubscription(Integer issubscription) {
		this.issubscription = issubscription;
	}
	public Integer getIsdesigner() {
		return isdesigner;
	}
	public void setIsdesigner(Integer isdesigner) {
		this.isdesigner = isdesigner;
	}
	public Integer getSignintegral() {
		return signintegral;
	}
	public void setSignintegral(Integer signintegral) {
		this.signintegral = signintegral;
	}
	public Integer getShareintegral() {
		return shareintegral;
	}
	public void setShareintegral(Integer shareintegral) {
		this.shareintegral = shareintegral;
	}
	public Integer getShappingintegral() {
		return shappingintegral;
	}
	public void setShappingintegral(Integer shappingintegral) {
		this.shappingintegral = shappingintegral;
	}
	public Date getUpdatedtime() {
		return updatedtime;
	}
	public void setUpdatedtime(Date updatedtime) {
		this.updatedtime = updatedtime;
	}
	
	/**
	 * 获取昵称或用户名，用于界面显示
	 */
	public String getShowName() {
		// Choice order: a non-empty nickname first, then the account unchanged if it is shorter
		// than 7 characters, otherwise the account with characters 3 to 6 replaced. A 7-character
		// account such as "abcdefg" becomes "abc****" because substring(7) is empty.
		String showName;
		// nickname must not be null here; only an empty nickname falls back to the masked account.
		if (nickname.length() > 0) {
			showName = nickname;
		} else if (account.length() < 7) {
			// too short to mask: shown as it is
			showName = account;
		} else {
			// Keeps the first 3 characters and everything from index 7, so "abcdefghijk" becomes
			// "abc****hijk". Throws if account is null.
			showName = account.substring(0,3) + "****" + account.substring(7);
		}
		return showName;
	}
	
}
