/*
 * Pairs one LJJClassify with a list of LJJLinkClassifyGoods entries, keeping the pair as a single
 * object with plain getters and setters.
 */
package com.velrira.bean;

import java.util.List;

public class LJJHomeShow {

	private LJJClassify classify;
	private List<LJJLinkClassifyGoods> goods;

	public LJJClassify getClassify() {
		return classify;
	}

	public void setClassify(LJJClassify classify) {
		this.classify = classify;
	}

	public List<LJJLinkClassifyGoods> getGoods() {
		return goods;
	}

	public void setGoods(List<LJJLinkClassifyGoods> goods) {
		this.goods = goods;
	}

}
