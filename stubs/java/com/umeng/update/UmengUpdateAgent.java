/*
 * Stand-in (not the original library): replaces UmengUpdateAgent of the Umeng update SDK
 * (com.umeng.update), which no package registry serves. The update service is not rebuilt.
 */
package com.umeng.update;

import android.content.Context;

/**
 * 版本更新：没有更新服务，每次检查都立即答“没有更新”（状态 1），交给设置的监听。
 */
public class UmengUpdateAgent {

	/** 没有更新 */
	private static final int STATUS_NO_UPDATE = 1;

	private static boolean sUpdateAutoPopup = true;
	private static UmengUpdateListener sUpdateListener;

	/** 恢复默认设置：自动弹窗，无监听 */
	public static void setDefault() {
		sUpdateAutoPopup = true;
		sUpdateListener = null;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		sUpdateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	/** 自动检查 */
	public static void update(Context context) {
		forceUpdate(context);
	}

	/** 手动检查 */
	public static void forceUpdate(Context context) {
		// Answers at once on the caller's thread, while Umeng's agent answers later, after asking
		// its server.
		if (sUpdateListener != null) {
			sUpdateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		// 检查从不答“有更新”，没有可显示的新版本
	}
}
