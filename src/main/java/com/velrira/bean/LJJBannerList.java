/*
 * Holds a list of LJJBanner objects as one object with a getter and setter.
 */
package com.velrira.bean;

import java.util.List;

public class LJJBannerList {

	private List<LJJBanner> banners;

	public List<LJJBanner> getBanners() {
		return banners;
	}

	public void setBanners(List<LJJBanner> banners) {
		this.banners = banners;
	}


}
