/*
 * Blocks swipe paging while isScroll is false by returning false from both touch hooks, so touches
 * are neither intercepted from children nor consumed.
 */
package com.velrira.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager(setCurrentItem不受影响)
 */
public class BaseViewPager extends ViewPager {

	private boolean isScroll = true;

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置能否左右滑动
	 */
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, the short-circuit skips the superclass, so no drag ever starts.
		return isScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScroll && super.onTouchEvent(ev);
	}
}
