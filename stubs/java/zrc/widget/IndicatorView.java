/*
 * Stand-in (not the original library): shared drawing of SimpleHeader and SimpleFooter, the
 * indicators of the ZrcListView pull-to-refresh list (zrc.widget), which no package registry serves.
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 圆圈加一行文字的小指示视图。当前文字同时写进 contentDescription，便于读取。
 */
abstract class IndicatorView extends View {

	private final String[] mTexts;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mCircle = new RectF();
	/** 完全展开时的高度 */
	final int mFullHeight;
	int mCircleColor = 0xff999999;
	int mTextColor = 0xff999999;
	int mState;

	IndicatorView(Context context, String... texts) {
		super(context);
		mTexts = texts;
		float density = getResources().getDisplayMetrics().density;
		mFullHeight = (int) (50 * density + 0.5f);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setStrokeWidth(2 * density);
		setState(0);
	}

	/** 切换状态（mTexts 的下标）并重画 */
	void setState(int state) {
		mState = state;
		setContentDescription(mTexts[state]);
		invalidate();
	}

	/** 圆圈画出的比例，1 为整圆 */
	float circleSweep() {
		return 1f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mTexts[mState];
		float textWidth = mPaint.measureText(text);
		float radius = mFullHeight / 6f;
		// 内容贴着底边，下拉时从上方露出
		float cy = getHeight() - mFullHeight / 2f;
		float cx = (getWidth() - textWidth) / 2f - radius * 2;
		mCircle.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setColor(mCircleColor);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(mCircle, -90, 360 * circleSweep(), false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mTextColor);
		canvas.drawText(text, (getWidth() - textWidth) / 2f, cy - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
	}
}
