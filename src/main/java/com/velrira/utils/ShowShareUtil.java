package com.velrira.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：通过系统的分享面板发送标题、内容和链接
 */
public class ShowShareUtil {

	/**
	 * 创建即弹出分享面板
	 * 
	 * @param activity
	 * @param title 标题
	 * @param content 内容
	 * @param url 点击打开的链接
	 * @param imageUrl 图片地址（文本分享不带图片）
	 * @param icon 图标（系统分享面板不使用）
	 */
	public ShowShareUtil(Activity activity, String title, String content, String url, String imageUrl, int icon) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
