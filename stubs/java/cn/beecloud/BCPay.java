/*
 * Stand-in (not the original library): replaces BCPay of the BeeCloud payment SDK (cn.beecloud),
 * which no package registry serves. No payment is ever made: every request answers unpaid
 * (BCPayResult.RESULT_FAIL) unless a test sets another result with setNextResult.
 */
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import java.util.Map;

/**
 * 支付请求。本替身不连接支付渠道，钱从不会付出。
 */
public class BCPay {

	/** 下一次支付请求的结果，只由测试设置，用一次即清除 */
	private static String sNextResult;

	private BCPay() {
	}

	/** 支付参数 */
	public static class PayParam {
		/** 订单号 */
		public String billNum;
		/** 订单标题 */
		public String billTitle;
		/** 金额，单位分 */
		public Integer billTotalFee;
		/** 附加信息 */
		public Map<String, String> optional;
		/** 支付渠道 */
		public BCReqParams.BCChannelTypes channelType;
	}

	public static BCPay getInstance(Context context) {
		return new BCPay();
	}

	/** 微信支付准备：没有微信支付可连 */
	public static void initWechatPay(Context context, String wechatAppId) {
		// 无事可做
	}

	/**
	 * For tests only: the stand-in answers unpaid unless a test sets this. The given result
	 * (e.g. BCPayResult.RESULT_SUCCESS) answers the next payment request only.
	 */
	public static void setNextResult(String result) {
		sNextResult = result;
	}

	/** 在后台线程回调支付结果：默认失败（未付款） */
	public void reqPaymentAsync(PayParam param, final BCCallback callback) {
		final String result = sNextResult;
		sNextResult = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					callback.done(new BCPayResult(BCPayResult.RESULT_FAIL, "支付渠道不可用", "本地替身不进行真实支付"));
				} else {
					callback.done(new BCPayResult(result, "", ""));
				}
			}
		}).start();
	}
}
