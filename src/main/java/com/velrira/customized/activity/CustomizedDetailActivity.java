/*
 * Shows a customized item's detail page in a WebView, loaded from the server with the customizedId
 * passed in the intent, above a bar of service, collect, buy-now and add-to-gift-car buttons.
 * initView wires the navigation bar, a WebView client that toggles the spinner while pages load,
 * and one shared click handler for all four buttons. The right-hand bar button and every action
 * button except service check AppState.isLogin first and show a login toast when it is false.
 */
package com.velrira.customized.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.bean.LJJCollections;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.BuyPopupWindow;
import com.velrira.widget.NavigateBar;

@SuppressLint("SetJavaScriptEnabled")
public class CustomizedDetailActivity extends BaseActivity implements View.OnClickListener{

	private NavigateBar mNavigateBar;
	private ProgressBar loading;
	private WebView webView;
	private Button btnService, btnCollection, btnBuyNow, btnAddGiftCar;
	/**
	 * Read once in onCreate and used both in the page URL and in the collection and purchase
	 * calls. It is concatenated into the URL as is, so a missing extra appears there as "null".
	 */
	private String customizedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customized_detail);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		
		Intent intent = getIntent();
		customizedId = intent.getStringExtra("customizedId");
		initView();
	}
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.customized_detail_navigate_bar);
		mNavigateBar.setTitle("定制详情");
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				CustomizedDetailActivity.this.finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setRightButton("", new NavigateBar.OnRightButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				// Opening the gift car needs a logged-in user; otherwise only a toast appears.
				if(!AppState.isLogin) {
					showToast(getString(R.string.please_login));
				} else {
					Intent intent = new Intent(CustomizedDetailActivity.this, GiftCarActivity.class);
					startActivity(intent);
				}
			}
		});
		mNavigateBar.setRightButtonBackground(R.drawable.gift_car);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		
		loading = (ProgressBar) findViewById(R.id.loading);
		webView = (WebView) findViewById(R.id.customized_detail_webview);
		webView.loadUrl("http://203.0.113.10/ShopServer/ljjCustomized/showCustomizedDetail.do?customizedId="+customizedId);
		webView.setWebViewClient(new WebViewClient(){

			@Override   
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links clicked inside the page load in this same WebView, so onPageStarted and
				// onPageFinished keep driving the spinner for them too.
				view.loadUrl(url);
				return false;
			}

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
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		btnService = (Button) findViewById(R.id.customized_detail_service);
		btnService.setOnClickListener(this);
		btnCollection = (Button) findViewById(R.id.customized_detail_collection);
		btnCollection.setOnClickListener(this);
		btnBuyNow = (Button) findViewById(R.id.customized_detail_buy_now);
		btnBuyNow.setOnClickListener(this);
		btnAddGiftCar = (Button) findViewById(R.id.customized_detail_add_to_gift_car);
		btnAddGiftCar.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Every tap first runs the click animation, even when the login check then blocks the
		// action.
		AppRequest.addAnimation(v);
		// Service is let through without login, but the switch has no case for it, so after the
		// animation it falls to default and does nothing more here.
		if(!AppState.isLogin && v.getId() != R.id.customized_detail_service) {
			ToastUtil.showShortToast(this, getString(R.string.please_login));
		} else {
			switch (v.getId()) {
			case R.id.customized_detail_collection:
				LJJCollections collection = new LJJCollections();
				collection.setCustomizedid(customizedId);
				// Collection type 0 is sent with the customized id. The server's reply text is
				// shown on success, and a failure is silently ignored.
				collection.setCollectionstype(0);
				AppRequest.operatedCollection(collection, "http://203.0.113.10/ShopServer/ljjCollections/addCollections.do", new AppRequest.RequestCallBack() {
					
					@Override
					public void requestSuccess(String result) {
						showToast(result);
					}
					
					@Override
					public void requestFail(String result) {
						
					}
				});
				break;
			case R.id.customized_detail_buy_now:
				// Buy now and add to gift car both open a BuyPopupWindow over the decor view for
				// this id. They differ only in the third argument: null here, and the
				// add-to-gift-car string below.
				new BuyPopupWindow(this, getWindow().getDecorView(), null, customizedId);
				break;
			case R.id.customized_detail_add_to_gift_car:
				new BuyPopupWindow(this, getWindow().getDecorView(), getString(R.string.add_to_gift_car), customizedId);
				break;
			default:
				break;
			}
		}
	}
}
