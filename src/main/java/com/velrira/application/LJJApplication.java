/*
 * Sets up app-wide state once at startup. It records screen density and width in AppConfig,
 * creates the shared Volley queue that AppRequest posts to, and configures image loading with one
 * placeholder for both loading and failure.
 */
package com.velrira.application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrira.R;

import net.tsz.afinal.FinalBitmap;

import org.litepal.LitePalApplication;

/**
 * 本app的Application类
 * 
 */
public class LJJApplication extends LitePalApplication {

	public static FinalBitmap mFinalBitmap;

	/**
	 * Stays null until onCreate runs, and every AppRequest upload depends on it.
	 */
	public static RequestQueue mQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.DENSITY = getResources().getDisplayMetrics().density;
		AppConfig.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		mQueue = Volley.newRequestQueue(getApplicationContext());
		mFinalBitmap = FinalBitmap.create(getApplicationContext());
		mFinalBitmap.configLoadfailImage(R.drawable.friends_sends_pictures_no);
		mFinalBitmap.configLoadingImage(R.drawable.friends_sends_pictures_no);
	}
}
