/*
 * Holds LJJUser objects in userDatas, and the setter takes that list as users.
 */
package com.velrira.bean;

import java.util.List;

public class LJJUserList {
	
	List<LJJUser> userDatas;

	public List<LJJUser> getUserDatas() {
		return userDatas;
	}

	public void setUserDatas(List<LJJUser> users) {
		this.userDatas = users;
	}

}
