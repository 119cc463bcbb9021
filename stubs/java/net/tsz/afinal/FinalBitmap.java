/*
 * Stand-in (not the original library): replaces the FinalBitmap image loader of afinal
 * (net.tsz.afinal), which no package registry serves. Written from the app's calls only.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：后台线程用 HttpURLConnection 下载（遵从 http.proxyHost/http.proxyPort），
 * 解码后放进内存缓存，再回到主线程显示。ImageView 设为图片，其他 View 设为背景。
 * 下载期间显示加载图，失败时显示失败图。
 */
public class FinalBitmap {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalBitmap");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Memory cache only, an eighth of the maximum heap. Unlike afinal's FinalBitmap, no disk cache
	 * is kept, so images are downloaded again in each new process.
	 */
	private final LruCache<String, Bitmap> mCache;
	/** 每个 View 最后一次请求的地址，列表复用 View 时旧图不会盖住新图 */
	private final Map<View, String> mRequests = new WeakHashMap<View, String>();
	private Bitmap mLoadingBitmap, mLoadfailBitmap;

	private FinalBitmap(Context context) {
		mContext = context;
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadfailImage(int resId) {
		mLoadfailBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	public void configLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, mLoadingBitmap, mLoadfailBitmap);
	}

	public void display(final View imageView, final String uri, Bitmap loadingBitmap, final Bitmap loadfailBitmap) {
		// 没有 View 时什么也不做：MainActivity 的登录回复可能先于“我的”页面的视图到达
		if (imageView == null) {
			return;
		}
		mRequests.put(imageView, uri);
		Bitmap cached = mCache.get(uri);
		if (cached != null) {
			show(imageView, cached);
			return;
		}
		show(imageView, loadingBitmap);
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(uri);
				if (bitmap != null) {
					mCache.put(uri, bitmap);
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(mRequests.get(imageView))) {
							show(imageView, bitmap != null ? bitmap : loadfailBitmap);
						}
					}
				});
			}
		});
	}

	/** 只读内存缓存，没有则为 null */
	public Bitmap getBitmapFromCache(String uri) {
		return mCache.get(uri);
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap));
		}
	}

	/** 下载并解码，失败返回 null */
	private static Bitmap download(String uri) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
