/*
 * Draws a bitmap through a transform matrix inside a view fixed at the design box size. When
 * editing is on, one finger pans the bitmap and two fingers pinch-zoom it. Each gesture copies the
 * matrix into savedMatrix at its start, and every move rebuilds the matrix from that copy, so
 * moves don't compound. CreatNewPhoto renders the same framing at another output size.
 */
package com.velrira.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 定制图片编辑控件：大小固定为设计框(width x height像素)，图片按变换矩阵画在框内，
 * 编辑状态下可单指拖动、双指缩放。
 */
public class TouchImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Bitmap bitmap;
	private int width, height;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private boolean isEdite;

	/**
	 * @param bitmap 要放到产品上的图片
	 * @param width 设计框宽度(像素)
	 * @param height 设计框高度(像素)
	 */
	public TouchImageView(Context context, Bitmap bitmap, int width, int height) {
		super(context);
		this.bitmap = bitmap;
		this.width = width;
		this.height = height;
		// 初始等比缩放后居中放入设计框
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		matrix.postScale(scale, scale);
		matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
	}

	/**
	 * 是否可编辑(拖动、缩放)
	 */
	public void setEdite(boolean isEdite) {
		this.isEdite = isEdite;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always the box size, whatever the parent's specs are.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEdite) {
			// Returning false passes the event on while editing is off.
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 编辑时手势只给图片
			getParent().requestDisallowInterceptTouchEvent(true);
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// If the fingers are 10 px or less apart, no pinch starts and mode stays DRAG.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				invalidate();
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is relative to the spacing at pinch start: fingers going from 100
					// to 150 px apart give 1.5, applied about the starting midpoint.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; a finger still down won't drag again until a
			// new ACTION_DOWN.
			mode = NONE;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 两指间距离
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 按当前位置和缩放生成w x h的图片：设计框内容按比例放大(缩小)到新尺寸
	 */
	public Bitmap CreatNewPhoto(int w, int h) {
		Bitmap newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBmp);
		Matrix m = new Matrix(matrix);
		// Scales the on-screen matrix by output size over box size. For example, a 200x200 box
		// rendered at 600x600 triples both offset and scale, so the framing matches.
		m.postScale((float) w / width, (float) h / height);
		canvas.drawBitmap(bitmap, m, paint);
		return newBmp;
	}
}
