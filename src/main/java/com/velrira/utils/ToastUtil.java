/*
 * Shows short toasts, optionally placed by a Gravity value.
 */
package com.velrira.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示工具类
 */
public class ToastUtil {

	/**
	 * 显示短时间的提示
	 * 
	 * @param context
	 * @param text
	 */
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 在指定位置显示短时间的提示
	 * 
	 * @param context
	 * @param text
	 * @param gravity 如Gravity.CENTER
	 */
	public static void showShortToast(Context context, String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Zero x and y offsets put the toast exactly at the gravity edge or centre.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
