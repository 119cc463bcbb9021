/*
 * Process-wide loader that decodes local image files on a pool of two threads and runs callbacks
 * on the main thread through a Handler. When a size is given, a key "path_WxH" is looked up in an
 * LruCache first: a hit returns the bitmap at once with no callback, and a miss schedules a decode
 * whose result is cached and posted. Without a size, the image is decoded at full size, never
 * cached, and always returned through the callback.
 */
package com.velrira.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载器：在后台线程解码图片，在主线程回调
 * 
 * 指定尺寸解码的图片（缩略图等）放入内存缓存，按路径和尺寸区分；
 * 不指定尺寸时按原图解码，不缓存，每次都回调，
 * 这样同一张图片再次选中时调用者仍能收到回调
 */
public class NativeImageLoader {

	private static NativeImageLoader mInstance = new NativeImageLoader();

	private LruCache<String, Bitmap> mMemoryCache;

	/**
	 * At most two decodes run at once; later requests wait in order.
	 */
	private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(2);

	/**
	 * Tied to the main looper, so callbacks run on the UI thread whichever thread made the
	 * request.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// 缓存用最大内存的1/8，以KB计
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counted in KB to match the budget. A bitmap with 800 row bytes and 200 rows
				// counts as 156000 / 1024 = 156; integer division makes any bitmap under 1 KB
				// count as 0.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * 按原图加载本地图片
	 * 
	 * @param path
	 * @param callBack 加载完成后在主线程回调
	 * @return 总是null，图片在回调中给出
	 */
	public Bitmap loadNativeImage(String path, NativeImageCallBack callBack) {
		return loadNativeImage(path, null, callBack);
	}

	/**
	 * 加载本地图片，按size缩小（宽高不小于size的最大2的幂缩小）
	 * 
	 * @param path
	 * @param size 目标尺寸，null为原图
	 * @param callBack 未缓存时加载完成后在主线程回调
	 * @return 已缓存时直接返回图片（不回调），否则返回null
	 */
	public Bitmap loadNativeImage(final String path, final Point size,
			final NativeImageCallBack callBack) {
		// A null key marks a full-size load, which skips both the cache lookup and the cache
		// store.
		final String key = size == null ? null : path + "_" + size.x + "x" + size.y;
		if (key != null) {
			Bitmap bitmap = mMemoryCache.get(key);
			if (bitmap != null) {
				return bitmap;
			}
		}
		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeBitmap(path, size);
				// A failed decode is not cached, so the next request for the same key tries again.
				if (key != null && bitmap != null) {
					mMemoryCache.put(key, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs even when bitmap is null; callBack must not be null, or this throws
						// on the main thread.
						callBack.onImageLoader(bitmap, path);
					}
				});
			}
		});
		return null;
	}

	/**
	 * 解码图片，失败时返回null
	 */
	private Bitmap decodeBitmap(String path, Point size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null) {
			// The first pass reads only the dimensions into outWidth and outHeight and allocates
			// no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int scale = 1;
			// Doubles scale while halving again keeps both sides at least as large as the target.
			// Example: a 1000x800 image at 200x200 gives scale 2 (500x400), then 4 (250x200), and
			// stops before 8 (125 wide), so it decodes at about 250x200. For an unreadable file
			// the bounds are -1, the loop never runs and scale stays 1.
			while (options.outWidth / (scale * 2) >= size.x
					&& options.outHeight / (scale * 2) >= size.y) {
				scale *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
		}
		// BitmapFactory.decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片加载完成的回调
	 */
	public interface NativeImageCallBack {
		/**
		 * @param bitmap 解码失败时为null
		 * @param path 图片路径
		 */
		void onImageLoader(Bitmap bitmap, String path);
	}
}
