/*
 * Stand-in (not the original library): replaces BCResult of the BeeCloud payment SDK
 * (cn.beecloud.async), which no package registry serves.
 */
package cn.beecloud.async;

/**
 * 异步请求结果的基类，支付请求给出的是 BCPayResult。
 */
public abstract class BCResult {
}
