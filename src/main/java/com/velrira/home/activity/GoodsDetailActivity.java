/*
 * Shows one product's detail web page in a WebView. The title, a direct URL and a goods id arrive
 * as intent extras. If the URL is present it is loaded at once. Otherwise, if there is an id,
 * requestDatas fetches the goods record and loads its detail URL. With neither extra, nothing is
 * loaded. A WebViewClient toggles the spinner on each page start and finish, and Back steps
 * through web history before closing the screen.
 */
package com.velrira.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJGoods;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品详情的界面
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class GoodsDetailActivity extends BaseActivity {
	/** 初始Navigationbar */
	private NavigateBar mNavigateBar;
	/** 网页内容 */
	private WebView webView;
	/** 网络加载中的圈圈 */
	private ProgressBar loading;
	/** 商品详情的url */
	private String actionUrl;
	/** 商品Id */
	private String goodsId;
	/** 商品的name名字 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));

		Intent intent = getIntent();
		this.title = intent.getStringExtra("title");
		this.actionUrl = intent.getStringExtra("actionUrl");
		this.goodsId = intent.getStringExtra("goodsId");

		initView();
		// Passes false to the base activity's setSwipeBackScroll for this screen.
		setSwipeBackScroll(false);
	}

	private void initView() {
		// 初始化 Navigationbar
		mNavigateBar = (NavigateBar) findViewById(R.id.goods_detail_navigate_bar);
		// Without a title extra, the bar falls back to a fixed label.
		mNavigateBar.setTitle(title == null ? "产品详情" : title);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		loading = (ProgressBar) findViewById(R.id.loading);
		webView = (WebView) findViewById(R.id.goods_detail_webview);
		// A direct URL takes priority over the goods id. The id is used only when no URL was
		// passed.
		if(actionUrl != null) {
			loadingWebInfo();
		} else if(goodsId != null){
			requestDatas();
		}
	}

	private void requestDatas() {
		GsonRequest<LJJGoods> getGoodsRequest = new GsonRequest<LJJGoods>(Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjGoods/getGoods.do", LJJGoods.class, new Response.Listener<LJJGoods>() {
			@Override
			public void onResponse(LJJGoods goods) {
				// On success, loadingWebInfo takes over and the page callbacks hide the spinner.
				// For a null record the spinner is hidden here, since no page will load.
				if(goods != null) {
					actionUrl = goods.getDetailurl();
					loadingWebInfo();
				} else {
					loading.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				Log.e(getClass().getName(), error.toString());
			}
		}){
			@Override protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// goodsId is non-null here, because initView calls requestDatas only when the id
				// was supplied.
				map.put("id", goodsId);
				return map;
			}
		};
		
		// 保存volley请求
		LJJApplication.mQueue.add(getGoodsRequest);
	}

	public void loadingWebInfo() {
		// 获取url数据后，webview加载
		webView.loadUrl(actionUrl);

		// The client is installed on every call, so links followed inside the WebView also show
		// the spinner until they finish.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// set the WebView can show javascript and so on.

	}

	// 网页可后退时先后退，淘宝商品详情页除外
	@Override
	public void onBackPressed() {
		// While web history exists, Back moves to the previous page. The exception is a current
		// URL containing one fixed product-page address: Back then closes the activity.
		if (webView.canGoBack() && !webView.getUrl().contains("http://h5.m.taobao.com/awp/core/detail.htm")) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
