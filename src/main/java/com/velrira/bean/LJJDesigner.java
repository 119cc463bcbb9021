/*
 * Serializable designer record with account, nickname, photo URL, sale and like counts and a list
 * of customized samples; getShowName picks the name to display from the nickname or a masked
 * account.
 */
package com.velrira.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 定义C端显示的大神本地数据对象
 */
public class LJJDesigner implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键
	private String account; //用户名
	private String nickname; //昵称
	private String photoUrl; //用户头像
	private Integer saledNum; //销售见数量
	private Integer likedNum; //被喜欢数量
	private List<LJJCustomized> customizeds; //设计样品对象
	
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
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public Integer getSaledNum() {
		return saledNum;
	}
	public void setSaledNum(Integer saledNum) {
		this.saledNum = saledNum;
	}
	public Integer getLikedNum() {
		return likedNum;
	}
	public void setLikedNum(Integer likedNum) {
		this.likedNum = likedNum;
	}
	public List<LJJCustomized> getCustomizeds() {
		return customizeds;
	}
	public void setCustomizeds(List<LJJCustomized> customizeds) {
		this.customizeds = customizeds;
	}
	
	/**
	 * 获取昵称或用户名，用于界面显示
	 */
	public String getShowName() {
		String showName;
		// Nickname must not be null; an empty nickname falls through to the masked account.
		if (nickname.length() > 0) {
			showName = nickname;
		} else {
			// Keeps characters 0–2 and everything from index 7 on, replacing 3–6 with four stars,
			// so "abcdefghijk" becomes "abc****hijk"; an account shorter than 7 characters throws
			// StringIndexOutOfBoundsException.
			showName = account.substring(0,3) + "****" + account.substring(7);
		}
		return showName;
	}
	
}
