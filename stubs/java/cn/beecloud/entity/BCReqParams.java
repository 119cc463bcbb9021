/*
 * Stand-in (not the original library): replaces BCReqParams of the BeeCloud payment SDK
 * (cn.beecloud.entity), which no package registry serves. Only the channel types are used.
 */
package cn.beecloud.entity;

/**
 * 请求参数，app 只用到支付渠道。
 */
public class BCReqParams {

	/** 支付渠道：支付宝、微信 */
	public enum BCChannelTypes {
		ALI_APP, WX_APP
	}
}
