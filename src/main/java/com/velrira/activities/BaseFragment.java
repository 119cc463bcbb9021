/*
 * Base fragment that loads its page data once per view, on the first time the host brings it to
 * the front. bringToFront sets isWaiting when no view exists yet, onActivityCreated replays it
 * once the view is ready, and onDestroyView clears isRequested so a rebuilt view loads again. A
 * subclass that loads on its own calls super.requestDatas() to mark the page as loaded.
 */
package com.velrira.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment基类：页面第一次被带到前台时加载数据，之后不再重复请求
 */
public class BaseFragment extends Fragment {

	/**
	 * 是否已经请求过数据
	 */
	private boolean isRequested = false;
	/**
	 * 视图创建前被带到前台，等视图创建后再加载
	 */
	private boolean isWaiting = false;

	/**
	 * 请求页面数据，子类重写。子类自己发起首次加载时调用super.requestDatas()，
	 * 之后bringToFront不再重复加载
	 */
	public void requestDatas() {
		isRequested = true;
	}

	/**
	 * 页面切换到前台
	 */
	public void bringToFront() {
		if (isRequested) {
			return;
		}
		if (getView() == null) {
			isWaiting = true;
			return;
		}
		// Set before requestDatas runs, so an override that never calls super still counts as
		// loaded and is not requested twice.
		isRequested = true;
		requestDatas();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isWaiting) {
			isWaiting = false;
			bringToFront();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图重建后列表是新的，需要重新加载
		isRequested = false;
	}
}
