/*
 * Shows three swipeable tabs in a ViewPager: the daily, weekly and monthly winner fragments. A
 * title bar holds three text menus and a sliding indicator image. Tapping a menu and swiping a
 * page both go through setCurrentSelector, which moves the highlight, switches the pager page and
 * records currentIndex. onPageScrolled slides the indicator during a swipe, using the widths
 * computed in initView. Activity results are passed on to the fragment of the current tab.
 */
package com.velrira.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.activities.BaseFragmentActivity;
import com.velrira.activities.LJJFragmentPageAdapter;
import com.velrira.application.AppConfig;
import com.velrira.home.fragment.DayDayWinFragment;
import com.velrira.home.fragment.EveryMonthWinFragment;
import com.velrira.home.fragment.EveryWeekWinFragment;
import com.velrira.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日每周每月中奖信息
 * 
 */
public class DayDayWinningActivity extends BaseFragmentActivity implements OnClickListener, OnPageChangeListener {

	private Button btnReturn;
	/**
	 * Tab menus. Index i matches pager page i and viewDatas entry i.
	 */
	private TextView[] menus;
	private ImageView imgIndex;
	/**
	 * The highlighted tab. setCurrentSelector reads it to clear the old highlight before
	 * overwriting it.
	 */
	private int currentIndex;
	/**
	 * Screen width minus leftOffSet. The indicator is one third of this wide, and each tab shifts
	 * it by one third.
	 */
	private int menuWidth;
	private int leftOffSet;
	
	private ViewPager viewPager;
	private List<BaseFragment> viewDatas;
	private LJJFragmentPageAdapter adapterViews;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_day_winning);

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
		btnReturn = (Button) findViewById(R.id.ddw_navigate_bar_return);
		btnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DayDayWinningActivity.this.finish();
			}
		});

		menus = new TextView[3];
		menus[0] = (TextView) findViewById(R.id.ddw_navigate_bar_menu1);
		menus[1] = (TextView) findViewById(R.id.ddw_navigate_bar_menu2);
		menus[2] = (TextView) findViewById(R.id.ddw_navigate_bar_menu3);
		for (int i = 0; i < menus.length; i++) {
			menus[i].setOnClickListener(this);
			menus[i].setSelected(false);
		}

		imgIndex = (ImageView) findViewById(R.id.day_day_winning_menu_index);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgIndex.getLayoutParams();
		// 40dp in pixels. For example, at density 2 this is 80 px, so a 1080 px screen gives
		// menuWidth 1000 and an indicator width of 333.
		leftOffSet = (int) (40 * getResources().getDisplayMetrics().density);
		menuWidth = AppConfig.SCREEN_WIDTH - leftOffSet;
		lp.width = menuWidth / 3;
		imgIndex.setLayoutParams(lp);

		viewPager = (ViewPager) findViewById(R.id.day_day_winning_viewpage);

		initDatas();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		viewDatas = new ArrayList<BaseFragment>();
		viewDatas.add(new DayDayWinFragment());
		viewDatas.add(new EveryWeekWinFragment());
		viewDatas.add(new EveryMonthWinFragment());

		adapterViews = new LJJFragmentPageAdapter(this.getSupportFragmentManager(), viewDatas);

		viewPager.setAdapter(adapterViews);

		// Must be set before setCurrentSelector, which clears menus[currentIndex] first.
		currentIndex = 0;	//初始化当前标签索引

		setCurrentSelector(currentIndex);

		// A limit of 3 is more than the two pages beside the current one, so the pager keeps all
		// three fragments alive instead of recreating them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// An unrecognized view id falls back to the first tab.
		int currentItem = 0;
		
		switch (v.getId()) {
		case R.id.ddw_navigate_bar_menu1:
			currentItem = 0;
			break;
		case R.id.ddw_navigate_bar_menu2:
			currentItem = 1;
			break;
		case R.id.ddw_navigate_bar_menu3:
			currentItem = 2;
			break;
		default:
			break;
		}
		setCurrentSelector(currentItem);
	}

	private void setCurrentSelector(int currentItem) {
		// The old highlight is cleared before the new one is set. When both indices are equal, the
		// tab still ends up selected.
		menus[currentIndex].setSelected(false);
		menus[currentIndex].setTextColor(getResources().getColor(R.color.black_dark));
		menus[currentItem].setSelected(true);
		menus[currentItem].setTextColor(getResources().getColor(R.color.nvg_background));

		//将Fragment子项移动到前面
		viewDatas.get(currentItem).bringToFront();
		viewPager.setCurrentItem(currentItem);
		currentIndex = currentItem;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float offSet, int offSetPix) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgIndex.getLayoutParams();
		if (currentIndex == 0 && position == 0)	{	//由索引0切换到索引1
			// The indicator follows the swipe fraction, and the four branches cover moves between
			// neighbouring tabs. For example, with menuWidth 1000 and leftOffSet 80, tab 0 at page
			// 0 with offSet 0.5 gives 0.5*333.3 + 0 + 80 = 246. Tab 1 at page 0 with offSet 0.5
			// gives -0.5*333.3 + 333 + 80 = 246 as well. Any other combination leaves the margin
			// as it was.
			lp.leftMargin = (int) (offSet * (menuWidth * 1.0 / 3) + currentIndex * (menuWidth / 3)) + leftOffSet;
		} else if (currentIndex == 1 && position == 0) {	//由索引1切换到索引0
			lp.leftMargin = (int) (-(1 - offSet) * (menuWidth * 1.0 / 3) + currentIndex * (menuWidth / 3)) + leftOffSet;
		} else if (currentIndex == 1 && position == 1) {	//由索引1切换到索引2
			lp.leftMargin = (int) (offSet * (menuWidth * 1.0 / 3) + currentIndex * (menuWidth / 3)) + leftOffSet;
		} else if (currentIndex == 2 && position == 1) {	//由索引2切换到索引1
			lp.leftMargin = (int) (-(1 - offSet) * (menuWidth * 1.0 / 3) + currentIndex * (menuWidth / 3)) + leftOffSet;
		}
		imgIndex.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the menu highlight and currentIndex in step with swipes.
		setCurrentSelector(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(this.getClass().getSimpleName(), "requestCode=" + requestCode + " resultCode=" + resultCode);
		// Forwards the result to the fragment of the current tab, as found through currentIndex.
		viewDatas.get(currentIndex).onActivityResult(requestCode, resultCode, data);
	}
}
