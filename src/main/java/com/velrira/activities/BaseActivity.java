/*
 * Base class for ordinary activities: it adds toast helpers, plays a slide animation on every
 * startActivity and finish, and closes the screen when a swipe that starts at the left edge ends
 * far enough to the right. dispatchTouchEvent saves the press point on ACTION_DOWN and checks the
 * gesture on ACTION_UP. The check is skipped while isSwipeBack is false, which subclasses set
 * through setSwipeBackScroll.
 */
package com.velrira.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;

import com.velrira.R;
import com.velrira.utils.ToastUtil;

/**
 * Activity基类：提示、切换动画、从左边缘右滑返回
 */
public class BaseActivity extends Activity {

	/**
	 * 是否可从屏幕左边缘向右滑动返回
	 */
	private boolean isSwipeBack = true;
	/**
	 * Press position from the last ACTION_DOWN, in pixels; the next ACTION_UP is measured against
	 * it.
	 */
	private float downX, downY;

	public void showToast(String message) {
		ToastUtil.showShortToast(this, message);
	}

	public void showToastCenter(String message) {
		ToastUtil.showShortToast(this, message, Gravity.CENTER);
	}

	/**
	 * 设置能否右滑返回(页面内需要左右拖动时关闭)
	 */
	public void setSwipeBackScroll(boolean isSwipeBack) {
		this.isSwipeBack = isSwipeBack;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Views get the event first, so children still see the whole gesture; the swipe check only
		// adds a finish and never changes the returned result.
		boolean result = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && isSwipeBack) {
			// 从左边缘20dp内按下，向右滑过三分之一屏宽且以横向为主时返回
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float dx = ev.getX() - downX;
			// Example: at density 2.0 on a 1080 px wide screen, the press must start left of 40
			// px, and the finger must end more than 360 px to the right (integer division) and
			// move more sideways than up or down.
			if (downX < 20 * dm.density && dx > dm.widthPixels / 3
					&& dx > Math.abs(ev.getY() - downY)) {
				// Calls the overridden finish, so the back animation plays as well.
				finish();
			}
		}
		return result;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Runs straight after super.startActivity so the right-in/left-out slide applies to this
		// launch.
		overridePendingTransition(R.anim.transition_right_in,
				R.anim.transition_left_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.transition_left_in,
				R.anim.transition_right_out);
	}
}
