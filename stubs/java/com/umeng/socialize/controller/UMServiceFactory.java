/*
 * Stand-in (not the original library): replaces UMServiceFactory of the Umeng social SDK
 * (com.umeng.socialize.controller), which no package registry serves. The social service is not rebuilt.
 */
package com.umeng.socialize.controller;

/**
 * 按描述符取社交服务。
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
