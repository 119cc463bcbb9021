/*
 * Wraps a list of LJJGoodIdea objects with a plain getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJGoodIdeaList {

	private List<LJJGoodIdea> goodIdeas;

	public List<LJJGoodIdea> getGoodIdeas() {
		return goodIdeas;
	}

	public void setGoodIdeas(List<LJJGoodIdea> goodIdeas) {
		this.goodIdeas = goodIdeas;
	}

}
