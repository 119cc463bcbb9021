package com.velrira.application;

import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJUser;

import java.util.ArrayList;
import java.util.List;

/**
 * APP用户状态
 * 
 */
public class AppState {

	/**
	 * 用户信息
	 */
	public static LJJUser currentUser;
	/**
	 * 待支付的订单
	 */
	public static List<LJJOrder> payingOrder = new ArrayList<LJJOrder>();
	/**
	 * 是否用户已登录
	 */
	public static boolean isLogin = false;
}
