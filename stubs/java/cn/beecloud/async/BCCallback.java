/*
 * Stand-in (not the original library): replaces BCCallback of the BeeCloud payment SDK
 * (cn.beecloud.async), which no package registry serves.
 */
package cn.beecloud.async;

/**
 * 异步请求的结果回调，在后台线程调用。
 */
public interface BCCallback {

	void done(BCResult result);
}
