/*
 * Shows a bundled HTML page in a WebView under a navigation bar; the intent extras "title" and
 * "loadUrl" supply the title and the page.
 */
package com.velrira.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

/**
 * 协议详情页：显示assets中的协议网页
 */
public class ProtocolDetailActivity extends BaseActivity {

	private NavigateBar mNavigateBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol_detail);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.protocol_detail_navigate_bar);
		mNavigateBar.setTitle(getIntent().getStringExtra("title"));
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		// The back button just finishes the activity.
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		webView = (WebView) findViewById(R.id.protocol_detail_webview);
		webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("loadUrl"));
	}
}
