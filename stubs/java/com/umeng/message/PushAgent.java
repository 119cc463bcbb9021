/*
 * Stand-in (not the original library): replaces PushAgent of the Umeng push SDK
 * (com.umeng.message), which no package registry serves. The push service is not rebuilt.
 */
package com.umeng.message;

import android.content.Context;

/**
 * 推送入口：推送服务不重建，只记下开关，不会收到任何推送。
 */
public class PushAgent {

	private boolean mEnabled, mDebugMode;

	private PushAgent() {
	}

	public static PushAgent getInstance(Context context) {
		// Each call returns a new object, unlike Umeng's shared instance.
		return new PushAgent();
	}

	public void enable() {
		mEnabled = true;
	}

	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public void onAppStart() {
		// 没有推送服务可通知
	}
}
