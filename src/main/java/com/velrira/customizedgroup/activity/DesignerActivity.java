/*
 * Hosts three tabbed pages (the create, spread and store fragments) in a swipeable pager, under a
 * row of three menu labels and a sliding indicator image. Label taps and page swipes both end in
 * setCurrentSelector, which keeps the highlighted label, the pager page and currentIndex in step.
 * While the user drags, onPageScrolled moves the indicator. onResume asks a logged-out user to log
 * in or leave, and onActivityResult sends image results to the first page and other results to the
 * page that asked for them.
 */
package com.velrira.customizedgroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.activities.BaseFragmentActivity;
import com.velrira.activities.LJJFragmentPageAdapter;
import com.velrira.activities.LoginActivity;
import com.velrira.application.AppConfig;
import com.velrira.application.AppState;
import com.velrira.customizedgroup.fragment.CreateDesigneFragment;
import com.velrira.customizedgroup.fragment.SpreadFragment;
import com.velrira.customizedgroup.fragment.StoreFragment;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.utils.SystemUtil;
import com.velrira.widget.BaseViewPager;
import com.velrira.widget.DialogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师界面
 */
public class DesignerActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

	private Button btnReturn;		// 返回
	public BaseViewPager viewPager;	// ViewPager
	private List<BaseFragment> viewDatas;		// viewPager中数据源
	private LJJFragmentPageAdapter adapterViews;// 对应的viewPager适配器
	private TextView[] menus;		// 导航菜单
	private ImageView imgIndex;		// 滑动图片
	private int currentIndex;		// 当前页卡编号
	/**
	 * Fixed left inset of the menu row in pixels, 40 dp scaled by the screen density; it is added
	 * to every indicator margin.
	 */
	private int leftOffSet;			// 偏移数量
	/**
	 * Screen width minus leftOffSet, shared equally by the three labels; the indicator is one
	 * third of it wide.
	 */
	private int menuWidth;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designer);
		
		// 初始化沉浸式状态栏
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setNavigationBarTintEnabled(true);
		mTintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		
		initView();
	}
	
	/**
	 * 设置viewPager是否可以滑动
	 * @param isScroll 能否滑动
	 */
	public void setViewPagerScroll(boolean isScroll) {
		viewPager.setScroll(isScroll);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are routed by request code. The casts to CreateDesigneFragment hold because
		// initDatas puts that fragment at index 0. For 2002 the image path comes from
		// SystemUtil.FILE_FULL_PATH, not from the result Intent.
		if (requestCode == 2002) {
			// 拍摄
			if (resultCode == RESULT_OK) {
				CreateDesigneFragment fragment = (CreateDesigneFragment) viewDatas.get(0);
				fragment.setImagePath(SystemUtil.FILE_FULL_PATH);
			}
		} else if (requestCode == 2000) {
			// 图片选择
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				CreateDesigneFragment fragment = (CreateDesigneFragment) viewDatas.get(0);
				fragment.setImagePath(path);
			}
		} else if (requestCode == 117) {
			// Request code 117 always goes to the second page, whichever tab is showing; any other
			// code goes to the page at currentIndex.
			viewDatas.get(1).onActivityResult(requestCode, resultCode, data);
		} else {
			viewDatas.get(currentIndex).onActivityResult(requestCode, resultCode, data);
		}
    }
	
	/**
	 * 控件初始化
	 */
	private void initView() {
		btnReturn = (Button) findViewById(R.id.designer_navigate_bar_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DesignerActivity.this.finish();
			}
		});
		
		menus = new TextView[3];
		menus[0] = (TextView) findViewById(R.id.designer_menu_create_designe);
		menus[1] = (TextView) findViewById(R.id.designer_menu_spread);
		menus[2] = (TextView) findViewById(R.id.designer_menu_store);
		menus[0].setSelected(true);
		for (int i = 0; i < menus.length; i++) {
			menus[i].setOnClickListener(this);
		}
		
		imgIndex = (ImageView) findViewById(R.id.designer_menu_index);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgIndex.getLayoutParams();
		// Example: on a screen 1080 pixels wide with density 3, leftOffSet is 120, menuWidth is
		// 960 and the indicator is 320 pixels wide.
		leftOffSet = (int) (40 * AppConfig.DENSITY);
		menuWidth = AppConfig.SCREEN_WIDTH - leftOffSet;
		lp.width = menuWidth / 3;
		imgIndex.setLayoutParams(lp);
		
		viewPager = (BaseViewPager) findViewById(R.id.designer_viewpage);
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back from the login screen while still logged out
		// shows the dialog again.
		if (!AppState.isLogin) {
			final DialogInfo dialog = new DialogInfo(this, "登录提醒", "您还没有登录是否现在登录！");
			dialog.getBtnCancle().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dimiss();
					DesignerActivity.this.finish();
				}
			});
			
			dialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dimiss();
					Intent intent = new Intent(DesignerActivity.this, LoginActivity.class);
					DesignerActivity.this.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		viewDatas = new ArrayList<BaseFragment>();
		viewDatas.add(new CreateDesigneFragment());
		viewDatas.add(new SpreadFragment());
		viewDatas.add(new StoreFragment());
		
		adapterViews = new LJJFragmentPageAdapter(getSupportFragmentManager(), viewDatas);
		viewPager.setAdapter(adapterViews);
		viewPager.setCurrentItem(0);
		currentIndex = 0;
		// A limit of 3 with only three pages keeps every page's view alive once it is created, so
		// switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
	}
	

	public void onClick(View v) {
		int index = 0;
		switch (v.getId()) {
		case R.id.designer_menu_create_designe:
			index = 0;
			break;
		case R.id.designer_menu_spread:
			index = 1;
			break;
		case R.id.designer_menu_store:
			index = 2;
			break;
		}
		// An unrecognised view id leaves index at 0 and selects the first tab.
		setCurrentSelector(index);
	}

	/**
	 * 改变当前选择
	 * @param index
	 */
	private void setCurrentSelector(int index) {
		// The old label is reset before the new one is highlighted. currentIndex is written last
		// so that this reset still sees the previous tab.
		menus[currentIndex].setSelected(false);
		menus[currentIndex].setTextColor(getResources().getColor(R.color.black_dark));
		menus[index].setSelected(true);
		menus[index].setTextColor(getResources().getColor(R.color.nvg_background));
		viewDatas.get(index).bringToFront();
		viewPager.setCurrentItem(index);
		currentIndex = index;
	}

	public void onPageScrollStateChanged(int arg0) {}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgIndex.getLayoutParams();
		// Only moves to a neighbouring page are handled. Dragging right from page 0 or 1 has
		// position equal to currentIndex, and the bar advances by offset thirds. Dragging left
		// from page 1 or 2 has position one less, and the bar backs off by (1 - offset) thirds.
		// Any other pair leaves the margin as it was.
		if (currentIndex == 0 && position == 0) {
			// With menuWidth 960 and leftOffSet 120, dragging halfway from page 0 (offset 0.5)
			// gives 0.5 * 320 + 0 + 120 = 280.
			lp.leftMargin = (int) (offset * (menuWidth * 1.0 / 3) + currentIndex * (menuWidth / 3)) + leftOffSet;
		} else if (currentIndex == 1 && position == 0) {
			// Dragging left from page 1 with offset 0.75 gives -(0.25) * 320 + 320 + 120 = 360, a
			// quarter of the way back toward the first label.
			lp.leftMargin = (int) (-(1 - offset) * (menuWidth * 1.0 / 3) + currentIndex * (menuWidth / 3))
					+ leftOffSet;
		} else if (currentIndex == 1 && position == 1) {
			lp.leftMargin = (int) (offset * (menuWidth * 1.0 / 3) + currentIndex * (menuWidth / 3)) + leftOffSet;
		} else if (currentIndex == 2 && position == 1) {
			lp.leftMargin = (int) (-(1 - offset) * (menuWidth * 1.0 / 3) + currentIndex * (menuWidth / 3))
					+ leftOffSet;
		}
		imgIndex.setLayoutParams(lp);
	}

	/**
	 * Swipes go through the same method as label taps, so the menus and currentIndex follow the
	 * page.
	 */
	public void onPageSelected(int position) {
		setCurrentSelector(position);
	}
}
