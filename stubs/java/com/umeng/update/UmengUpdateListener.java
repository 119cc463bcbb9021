/*
 * Stand-in (not the original library): replaces UmengUpdateListener of the Umeng update SDK
 * (com.umeng.update), which no package registry serves.
 */
package com.umeng.update;

/**
 * 版本检查回调。updateStatus：0 有更新，1 没有更新，2 没有 wifi，3 超时。
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
