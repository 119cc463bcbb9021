package com.velrira.application;

/**
 * 应用的全局配置，屏幕参数在LJJApplication启动时设置
 */
public class AppConfig {

	/**
	 * 屏幕密度，如2.0表示1dp等于2像素
	 */
	public static float DENSITY;

	/**
	 * 屏幕宽度（像素）
	 */
	public static int SCREEN_WIDTH;
}
