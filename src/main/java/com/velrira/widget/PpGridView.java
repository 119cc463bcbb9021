/*
 * Measures the grid with an AT_MOST height of the largest size a MeasureSpec can hold, so it
 * reports the full height of every row instead of scrolling inside its parent.
 */
package com.velrira.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的GridView，用在ScrollView/ListView中
 */
public class PpGridView extends GridView {

	public PpGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，测量出所有行
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
