/*
 * Stand-in (not the original library): replaces UMSsoHandler of the Umeng social SDK
 * (com.umeng.socialize.sso), which no package registry serves. The social service is not rebuilt.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * 第三方登录授权的结果处理者。没有社交服务，UMSocialService 不会给出任何处理者。
 */
public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
