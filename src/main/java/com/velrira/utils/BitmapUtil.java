/*
 * Produces new ARGB_8888 bitmaps by drawing the input onto a fresh canvas: scaling to a given
 * width, centring one image over another, and masking to rounded corners. changeBimpToByte
 * compresses a bitmap to JPEG or PNG bytes.
 */
package com.velrira.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理工具类；每个方法都返回新的Bitmap，调用者可以回收传入的图片
 */
public class BitmapUtil {

	/**
	 * 按宽度等比缩放
	 * 
	 * @param bitmap
	 * @param width 缩放后的宽度
	 * @return
	 */
	public static Bitmap zoom(Bitmap bitmap, int width) {
		// Height keeps the aspect ratio and is rounded; float math avoids integer truncation, e.g.
		// 800x600 zoomed to width 400 gives 300.
		int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
		Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBmp);
		// A null source rect takes the whole bitmap and scales it into the destination; the filter
		// flag smooths the result.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return newBmp;
	}

	/**
	 * 合成图片：前景居中画在背景上（如设计图画在衣服图上）
	 * 
	 * @param background
	 * @param foreground
	 * @return 与背景一样大的新图片
	 */
	public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
		int bgWidth = background.getWidth();
		int bgHeight = background.getHeight();
		Bitmap newBmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBmp);
		canvas.drawBitmap(background, 0, 0, null);
		// Offsets are half the size difference: a 600-wide background and 200-wide foreground give
		// x=200. A larger foreground gets negative offsets and is clipped on both sides.
		canvas.drawBitmap(foreground, (bgWidth - foreground.getWidth()) / 2f,
				(bgHeight - foreground.getHeight()) / 2f, null);
		return newBmp;
	}

	/**
	 * 图片转字节
	 * 
	 * @param bitmap
	 * @param isJpeg true压缩为JPEG（合成后的定制图），false保存为PNG（保留透明部分，如设计原图、圆形头像）
	 * @return
	 */
	public static byte[] changeBimpToByte(Bitmap bitmap, boolean isJpeg) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (isJpeg) {
			// JPEG at quality 90 drops alpha; PNG is lossless, so its quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} else {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return out.toByteArray();
	}

	/**
	 * 圆角图片，半径为宽度一半的正方形图片得到圆形
	 * 
	 * @param bitmap
	 * @param pixels 圆角半径（像素）
	 * @return
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Clears to transparent so everything outside the rounded rect stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps image pixels only where the black rounded rect was drawn, giving the image
		// its shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
