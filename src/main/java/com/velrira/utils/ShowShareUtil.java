/*
 * Constructing the object opens the system chooser for a text/plain send intent at once; nothing
 * is kept afterwards.
 */
package com.velrira.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 分享：通过系统的分享面板发送标题、内容、链接和图片
 */
public class ShowShareUtil {

	/**
	 * 创建即弹出分享面板
	 * 
	 * @param activity
	 * @param title 标题
	 * @param content 内容
	 * @param url 点击打开的链接
	 * @param imageUrl 图片地址，null时只分享文字
	 * @param icon 图标（系统分享面板不使用）
	 */
	public ShowShareUtil(Activity activity, String title, String content, String url, String imageUrl, int icon) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The content and the link travel in one text extra, separated by a space.
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		if (imageUrl != null) {
			// The image URI is attached as a stream extra while the type stays text/plain.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
		}
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
