/*
 * Stand-in (not the original library): replaces MobclickAgent of the Umeng analytics SDK
 * (com.umeng.analytics), which no package registry serves. Usage statistics are not rebuilt.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * 页面统计：统计服务不重建，不记录也不上报任何内容。
 */
public class MobclickAgent {

	public static void onResume(Context context) {
		// 不统计
	}

	public static void onPause(Context context) {
		// 不统计
	}
}
