/*
 * Blocks finger scrolling while isScroll is false by returning false from both touch hooks, so
 * children keep their touches and nothing is consumed.
 */
package com.velrira.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可禁止手势滚动的ScrollView(smoothScrollTo/fullScroll不受影响)
 */
public class BoundsScrollView extends ScrollView {

	private boolean isScroll = true;

	public BoundsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置能否上下滚动
	 */
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, the short-circuit skips the superclass, so no fling or drag begins.
		return isScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScroll && super.onTouchEvent(ev);
	}
}
