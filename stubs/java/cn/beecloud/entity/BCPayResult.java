/*
 * Stand-in (not the original library): replaces BCPayResult of the BeeCloud payment SDK
 * (cn.beecloud.entity), which no package registry serves.
 */
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

/**
 * 支付结果。
 */
public class BCPayResult extends BCResult {

	public static final String RESULT_SUCCESS = "SUCCESS";
	public static final String RESULT_CANCEL = "CANCEL";
	public static final String RESULT_FAIL = "FAIL";
	public static final String RESULT_UNKNOWN = "UNKNOWN";

	private final String result;
	private final String errMsg;
	private final String detailInfo;

	public BCPayResult(String result, String errMsg, String detailInfo) {
		this.result = result;
		this.errMsg = errMsg;
		this.detailInfo = detailInfo;
	}

	public String getResult() {
		return result;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getDetailInfo() {
		return detailInfo;
	}
}
