/*
 * Stand-in (not the original library): replaces UMSocialService of the Umeng social SDK
 * (com.umeng.socialize.controller), which no package registry serves. The social service is not rebuilt.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 社交分享服务：没有社交服务，不登记任何授权处理者。
 */
public class UMSocialService {

	private final Config mConfig = new Config();

	UMSocialService() {
	}

	public Config getConfig() {
		return mConfig;
	}

	/** 服务配置 */
	public static class Config {

		/** 返回处理该请求码授权结果的处理者，没有登记时为 null */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
