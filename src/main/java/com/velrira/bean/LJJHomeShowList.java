/*
 * Wraps a list of LJJHomeShow sections in the homeDatas field with a getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJHomeShowList {

	private List<LJJHomeShow> homeDatas;

	public List<LJJHomeShow> getHomeDatas() {
		return homeDatas;
	}

	public void setHomeDatas(List<LJJHomeShow> homeDatas) {
		this.homeDatas = homeDatas;
	}

}
