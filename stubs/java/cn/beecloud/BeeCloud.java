/*
 * Stand-in (not the original library): replaces BeeCloud of the BeeCloud payment SDK (cn.beecloud),
 * which no package registry serves. No payment service is reached.
 */
package cn.beecloud;

/**
 * 支付账号设置：只记下，不连接任何支付服务。
 */
public class BeeCloud {

	static String sAppId, sAppSecret;

	public static void setAppIdAndSecret(String appId, String appSecret) {
		sAppId = appId;
		sAppSecret = appSecret;
	}
}
