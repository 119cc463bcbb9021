/*
 * Stand-in (not the original library): replaces UmengRegistrar of the Umeng push SDK
 * (com.umeng.message), which no package registry serves. The push service is not rebuilt.
 */
package com.umeng.message;

import android.content.Context;

/**
 * 推送设备号：没有推送服务，设备从未注册，返回空串（与退出登录时清空的值相同）。
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
