/*
 * Shows a gold-coin screen with two tabs, points and exchange, as fragments in a BaseViewPager.
 * Label taps and pager swipes both go through setCurrentSelector, which moves the highlight, shows
 * the page and records currentIndex. An indicator image half the menu width follows a swipe
 * through its left margin.
 */
package com.velrira.mine.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.activities.BaseFragmentActivity;
import com.velrira.activities.LJJFragmentPageAdapter;
import com.velrira.application.AppConfig;
import com.velrira.mine.fragment.ChangePartFragment;
import com.velrira.mine.fragment.MyIntegralFragment;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.BaseViewPager;
import com.velrira.widget.NavigateBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的金币
 * 
 */
public class GiftCoinActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	private NavigateBar mNavigateBar;
	/**
	 * leftOffSet is subtracted from the screen width to give menuWidth. With it at 0, the
	 * indicator is exactly half the screen wide.
	 */
	private int leftOffSet, menuWidth;
	private TextView[] menus;
	private ImageView imgIndex;
	public BaseViewPager viewPager;
	private List<BaseFragment> viewDatas;
	private LJJFragmentPageAdapter adapterViews;
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_coin);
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
		mNavigateBar = (NavigateBar) findViewById(R.id.gift_coin_navigate_bar);
		mNavigateBar.setTitle(R.string.groldcoin);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("",new NavigateBar.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						GiftCoinActivity.this.finish();
					}
				});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		
		menus = new TextView[2];
		menus[0] = (TextView) findViewById(R.id.gift_coin_my_integral);
		menus[1] = (TextView) findViewById(R.id.gift_coin_change_part);
		// Only the selected state is set for the first tab here; text colours are applied by
		// setCurrentSelector.
		menus[0].setSelected(true);
		for (int i = 0; i < menus.length; i++) {
			menus[i].setOnClickListener(this);
		}

		imgIndex = (ImageView) findViewById(R.id.gift_coin_menu_index);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgIndex.getLayoutParams();
		leftOffSet = 0;
		menuWidth = (AppConfig.SCREEN_WIDTH - leftOffSet);
		lp.width = menuWidth / 2;
		imgIndex.setLayoutParams(lp);

		viewPager = (BaseViewPager) findViewById(R.id.gift_coin_viewpage);
		initDatas();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initDatas() {
		viewDatas = new ArrayList<BaseFragment>();
		viewDatas.add(new MyIntegralFragment());
		viewDatas.add(new ChangePartFragment());
		adapterViews = new LJJFragmentPageAdapter(getSupportFragmentManager(), viewDatas);
		viewPager.setAdapter(adapterViews);
		viewPager.setCurrentItem(0);
		// This must agree with the page shown above, because setCurrentSelector clears
		// menus[currentIndex] first.
		currentIndex = 0;
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		int position = 0;
		// Both the my_groldcoin and change_part ids map to page 1, and any other id falls back to
		// 0.
		switch (v.getId()) {
		case R.id.gift_coin_my_integral:
			position = 0;
			break;
		case R.id.gift_coin_my_groldcoin:
			position = 1;
			break;
		case R.id.gift_coin_change_part:
			position = 1;
			break;

		default:
			break;
		}
		setCurrentSelector(position);
	}

	private void setCurrentSelector(int position) {
		menus[currentIndex].setSelected(false);
		menus[currentIndex].setTextColor(getResources().getColor(R.color.black_dark));
		menus[position].setSelected(true);
		menus[position].setTextColor(getResources().getColor(R.color.nvg_background));
		viewDatas.get(position).bringToFront();
		// Changing the page makes the pager call onPageSelected, which re-enters here with the
		// same position before currentIndex is updated. The second pass repeats the same state.
		viewPager.setCurrentItem(position);
		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int index, float offset, int offsetPixels) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgIndex.getLayoutParams();
		// The first term uses double division and the second integer division. On an odd width
		// such as 1081 px, half is 540.5 in one and 540 in the other. From tab 0 at offset 1 the
		// margin becomes (int)540.5 = 540, and from tab 1 at offset 0 it is (int)(-0.5) = 0.
		if (currentIndex == 0 && 0 == index) {
			lp.leftMargin = (int) (0 + offset
					* ((AppConfig.SCREEN_WIDTH * 1.0) / 2) + currentIndex
					* (AppConfig.SCREEN_WIDTH / 2));
		} else if (currentIndex == 1 && 0 == index) {
			lp.leftMargin = (int) (0 + -(1 - offset)
					* (AppConfig.SCREEN_WIDTH * 1.0 / 2) + currentIndex
					* (AppConfig.SCREEN_WIDTH / 2));
		}
		imgIndex.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes end here, so a page reached by dragging updates the labels the same way a tap
		// does.
		setCurrentSelector(position);
	}
}
