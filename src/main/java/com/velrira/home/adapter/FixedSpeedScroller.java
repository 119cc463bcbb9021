/*
 * Scroller in which every scroll lasts mDuration milliseconds, whatever duration the caller passes
 * in; both startScroll overloads route through that one value.
 */
package com.velrira.home.adapter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时长的Scroller，通过反射设置给ViewPager的mScroller，使banner切换速度一致
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * 每次滚动的时长（毫秒），由setmDuration设置
	 */
	private int mDuration;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is dropped. Until setmDuration is called, mDuration is 0.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	public void setmDuration(int duration) {
		this.mDuration = duration;
	}
}
