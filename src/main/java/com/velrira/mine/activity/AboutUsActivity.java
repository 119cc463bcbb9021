/*
 * Shows the about screen: it tints the system bars, sets up a navigation bar whose left button
 * closes the screen, and wires the share button. A tap on that button hands a fixed title, a
 * description, the app download link and the launcher icon to ShowShareUtil.
 */
package com.velrira.mine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.utils.ShowShareUtil;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

/**
 * 关于我们Activity
 */
public class AboutUsActivity extends BaseActivity implements OnClickListener {
	private NavigateBar mNavigateBar;
	/**
	 * 分享应用按钮
	 */
	private Button btnShareApp;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Tinting is set up right after setContentView and before initView, so the bars already
		// carry the navigation colour when the views are bound.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);  
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.about_us_navigater_bar);
		mNavigateBar.setTitle(R.string.about_us);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		// The left button gets an empty label and shows only the back drawable set below; its one
		// action is finish(), which returns to the previous screen.
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		btnShareApp = (Button) findViewById(R.id.about_us_share_app);
		btnShareApp.setOnClickListener(this);
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The view argument is ignored, since the share button is the only view using this
		// listener. Building ShowShareUtil is the only step taken, and the instance is not kept.
		new ShowShareUtil(this, "礼将军-期待您的加入",
				"礼将军，一家专门做定制的网站。赶快加入我们吧！让我们开启定制个性之旅！",
				"http://203.0.113.10/VelriRaServer/velrira.apk", null, R.drawable.ic_launcher);
	}

}
