/*
 * Stand-in (not the original library): the pull-to-refresh header of the ZrcListView list
 * (zrc.widget), which no package registry serves. Written from the app's calls.
 */
package zrc.widget;

import android.content.Context;

/**
 * 下拉刷新头部：圆圈随下拉距离画满，文字为“下拉刷新”“释放立即刷新”“正在刷新...”。
 */
public class SimpleHeader extends IndicatorView {

	static final int STATE_PULL = 0;
	static final int STATE_RELEASE = 1;
	static final int STATE_REFRESHING = 2;

	public SimpleHeader(Context context) {
		super(context, "下拉刷新", "释放立即刷新", "正在刷新...");
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	@Override
	float circleSweep() {
		return mState == STATE_PULL ? Math.min(1f, getHeight() / (float) mFullHeight) : 1f;
	}
}
