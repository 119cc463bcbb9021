/*
 * Pager adapter that spreads a small, fixed list of ImageViews over an effectively endless page
 * count. One ImageView can back several pages, so instantiateItem detaches a view before adding
 * it, and destroyItem deliberately leaves views in place.
 */
package com.velrira.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限轮播的banner适配器：页数取一个很大的值，第position页显示第position % size张图片，
 * 调用者从中间的页（如300）开始显示，左右都可以一直滑动。
 */
public class BannerAdapter extends PagerAdapter {

	private List<ImageView> mViews;

	public BannerAdapter(List<ImageView> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		// With three images, page 300 shows image 0, page 301 shows image 1 and page 299 shows
		// image 2.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 调用者更换图片后先removeAllViews再notifyDataSetChanged，所以每一页都要重新创建
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The list must not be empty, or the modulo divides by zero.
		ImageView view = mViews.get(position % mViews.size());
		// 图片少时同一个ImageView会被相邻的页复用，先从原来的父控件中移除
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	/**
	 * 不在这里移除视图：同一个ImageView可能已被另一页重新使用，移除会让那一页变成空白；
	 * 视图在instantiateItem中被重新添加时才从旧的位置移除
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
