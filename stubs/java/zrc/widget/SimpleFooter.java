/*
 * Stand-in (not the original library): the load-more footer of the ZrcListView list (zrc.widget),
 * which no package registry serves. Written from the app's calls.
 */
package zrc.widget;

import android.content.Context;

/**
 * 加载更多底部：文字为“加载更多”或“正在加载...”。
 */
public class SimpleFooter extends IndicatorView {

	static final int STATE_IDLE = 0;
	static final int STATE_LOADING = 1;

	public SimpleFooter(Context context) {
		super(context, "加载更多", "正在加载...");
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
		invalidate();
	}
}
