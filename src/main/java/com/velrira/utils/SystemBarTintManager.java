/*
 * Remembers which system bars to tint, and setTintColor applies one colour to the enabled bars of
 * the activity's window. The enable setters must be called before setTintColor, because the flags
 * are read only there. Below Lollipop the call does nothing.
 */
package com.velrira.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：把状态栏和导航栏染成指定颜色（Android 5.0及以上）
 */
public class SystemBarTintManager {

	private Activity mActivity;

	private boolean mStatusBarTintEnabled;

	private boolean mNavBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 是否给状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
	}

	/**
	 * 是否给导航栏着色
	 */
	public void setNavigationBarTintEnabled(boolean enabled) {
		mNavBarTintEnabled = enabled;
	}

	/**
	 * 给已激活的系统栏设置颜色
	 * 
	 * @param color
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setTintColor(int color) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = mActivity.getWindow();
		// Bar colours only show when the window draws the system bar backgrounds itself, so the
		// flag is added first.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (mStatusBarTintEnabled) {
			window.setStatusBarColor(color);
		}
		if (mNavBarTintEnabled) {
			window.setNavigationBarColor(color);
		}
	}
}
