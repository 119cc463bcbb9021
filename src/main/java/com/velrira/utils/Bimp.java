/*
 * Loads a local image downsampled so neither side exceeds MAX_SIZE, reading the file twice: once
 * for bounds only, once to decode.
 */
package com.velrira.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取本地图片
 */
public class Bimp {

	/**
	 * 宽高的上限（像素）
	 */
	private static final int MAX_SIZE = 1000;

	/**
	 * 读取图片，按2的幂缩小到宽高都不超过1000像素
	 * 
	 * @param path 图片路径
	 * @return
	 * @throws IOException
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 1;
		// Scale doubles until both sides fit: 3000x2000 at scale 2 is still 1500 wide, so scale 4
		// gives 750x500.
		while (options.outWidth / scale > MAX_SIZE || options.outHeight / scale > MAX_SIZE) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		in = new BufferedInputStream(new FileInputStream(path));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
