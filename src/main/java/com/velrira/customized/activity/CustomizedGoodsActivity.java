/*
 * Hosts three fragment pages in a swipeable pager under a three-tab header, with a bar beneath the
 * tabs that slides to follow the pages. Tab clicks and page selection both go through
 * setCurrentSelector. That method updates the tab highlight, the pager item and currentIndex.
 * onPageScrolled reads currentIndex, together with the leftOffSet and menuWidth geometry computed
 * in initView, to place the indicator while a swipe is in progress. Activity results with codes
 * 2000 and 2002 update the image path on the first page. All other codes are forwarded to the
 * fragment on the visible page.
 */
package com.velrira.customized.activity;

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
import com.velrira.application.AppConfig;
import com.velrira.application.AppRequest;
import com.velrira.customized.fragment.DesigneShowFragment;
import com.velrira.customized.fragment.GoodIdeaFragment;
import com.velrira.customized.fragment.PersonalCustomizedFragment;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.utils.SystemUtil;
import com.velrira.widget.BaseViewPager;
import com.velrira.widget.NavigateBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制商品
 * 
 */
public class CustomizedGoodsActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	// 每页的模块内容
	private List<BaseFragment> viewDatas;
	// 自定义ViewPager
	public BaseViewPager viewPager;
	// 页面适配器
	private LJJFragmentPageAdapter adapterViews;
	// 当前的位置
	private int currentIndex;

	// 导航栏，需要操作则定义成成员变量
	private NavigateBar mNavigateBar;
	// 顶部返回钮
	private Button btnReturn;
	// 头部菜单点
	private TextView menus[];
	// 头部菜单指示
	private ImageView imgIndex;
	// 头部移动指示条偏移位置
	private int leftOffSet;
	// 菜单总宽度
	private int menuWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customized_goods);
		// StatusBar颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活禁用
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// 设置颜色
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		// Must run after setContentView, because initView looks up every view by id.
		initView();
	}

	/**
	 * Turns swiping on the pager on or off through BaseViewPager.setScroll, without touching tab
	 * clicks, which still change pages through setCurrentItem.
	 */
	public void setViewPagerScroll(boolean isScroll) {
		viewPager.setScroll(isScroll);
	}

	/**
	 * 重写父类
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 2002 and 2000 both cast page 0 to PersonalCustomizedFragment, which relies on
		// initDatas adding that fragment first. 2002 passes the fixed SystemUtil.FILE_FULL_PATH,
		// and 2000 passes the "path" extra from the returned intent.
		if (requestCode == 2002) {
			if (resultCode == RESULT_OK) {
				((PersonalCustomizedFragment) viewDatas.get(0))
						.setImagePath(SystemUtil.FILE_FULL_PATH);
			}
		}
		else if (requestCode == 2000) {
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				((PersonalCustomizedFragment) viewDatas.get(0)).setImagePath(path);
			}
		}else {
			// Every other code goes to the fragment at currentIndex, the page currently shown.
			viewDatas.get(currentIndex).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Wires the navigation bar, tabs and indicator before the pager. initDatas comes last because
	 * it needs viewPager already assigned.
	 */
	private void initView() {
		// NavigateBar
		mNavigateBar = (NavigateBar) findViewById(R.id.customized_goods_navigate_bar);
		mNavigateBar.setTitle(R.string.classify);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		// 返回按钮
		btnReturn = (Button) findViewById(R.id.customized_goods_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppRequest.addAnimation(v);
				finish();
			}
		});

		// 顶部菜单
		menus = new TextView[3];
		menus[0] = (TextView) findViewById(R.id.customized_goods_myself);
		menus[1] = (TextView) findViewById(R.id.customized_goods_good_idea);
		menus[2] = (TextView) findViewById(R.id.customized_goods_designes);

		// 默认选中第一个
		menus[0].setSelected(true);
		for (int i = 0; i < menus.length; i++) {
			menus[i].setOnClickListener(this);
		}
		imgIndex = (ImageView) findViewById(R.id.customized_goods_menu_index);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgIndex.getLayoutParams();
		// 设置偏移量
		leftOffSet = (int) (40 * AppConfig.DENSITY);
		// 设置长度
		menuWidth = AppConfig.SCREEN_WIDTH - leftOffSet;
		// The indicator is one third of the width left after the 40 dp offset. For example, a 1080
		// px screen at density 3 gives leftOffSet 120, menuWidth 960 and an indicator 320 px wide.
		lp.width = menuWidth / 3;
		imgIndex.setLayoutParams(lp);

		// 自定义ViewPager
		viewPager = (BaseViewPager) findViewById(R.id.customized_goods_viewpage);
		initDatas();
	}

	/**
	 * 为ViewPager准备进来的数据
	 */
	private void initDatas() {
		// The order of the adds fixes page indices 0, 1 and 2, which must match menus[] and the
		// cast in onActivityResult.
		viewDatas = new ArrayList<BaseFragment>();

		viewDatas.add(new PersonalCustomizedFragment());
		viewDatas.add(new GoodIdeaFragment());
		viewDatas.add(new DesigneShowFragment());

		adapterViews = new LJJFragmentPageAdapter(getSupportFragmentManager(), viewDatas);
		viewPager.setAdapter(adapterViews);
		// 由于viewpager左右两边都有用预加载的页面, 设置该参数的作用是：避免两个页面实例频繁的创建和销毁
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 顶部点击
	 */
	@Override
	public void onClick(View v) {
		// Defaults to 0, so a click from an unmatched id selects the first tab.
		int index = 0;
		switch (v.getId()) {
		case R.id.customized_goods_myself:
			index = 0;
			break;
		case R.id.customized_goods_good_idea:
			index = 1;
			break;
		case R.id.customized_goods_designes:
			index = 2;
			break;
		default:
			break;
		}
		// 设置指示相应位置
		setCurrentSelector(index);
	}

	/**
	 * 设置当前选中的菜单和页面
	 * 
	 * @param index
	 *            选择哪个index的内容
	 */
	private void setCurrentSelector(int index) {
		// currentIndex still names the previous tab here, so that tab is cleared before the new
		// one is marked. The field is updated only at the end.
		menus[currentIndex].setSelected(false);
		menus[currentIndex].setTextColor(getResources().getColor(R.color.black_dark));
		menus[index].setSelected(true);
		menus[index].setTextColor(getResources().getColor(R.color.nvg_background));
		// setCurrentItem can fire onPageSelected, which calls this method again with the same
		// index. The second pass leaves the same state.
		viewPager.setCurrentItem(index);
		viewDatas.get(index).bringToFront();
		currentIndex = index;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * @param position 左边页面位置
	 * @param offset 偏移百分比
	 * @param offsetPixels 偏移像素
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// Sets leftMargin to leftOffSet plus one third of menuWidth times the tab slot plus the
		// swipe fraction. Swipes to the right use offset. Swipes to the left use offset - 1,
		// because position is then the page left of the current one. With menuWidth 960,
		// currentIndex 1, position 0 and offset 0.75: 320 × -0.25 + 320 = 240, so leftMargin is
		// 360. Any other combination keeps the old margin.
		int margin = 0;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgIndex.getLayoutParams();
		// 从第一到第二的滑动，index = 0, position = 0，→的滑动
		if (currentIndex == 0 && position == 0) {
			margin = (int) (menuWidth * 1.0 / 3 * offset + (currentIndex * (menuWidth / 3)));
			lp.leftMargin = margin + leftOffSet;
		}
		// 从第二回到第一的滑动，index = 1, position = 0，←的滑动
		else if (currentIndex == 1 && position == 0) {
			margin = (int) (menuWidth * 1.0 / 3 * (offset - 1) + (currentIndex * (menuWidth / 3)));
			lp.leftMargin = margin + leftOffSet;
		}
		// 从第二到第三的滑动，index = 1, position = 1，→的滑动
		else if (currentIndex == 1 && position == 1) {
			margin = (int) (menuWidth * 1.0 / 3 * offset + (currentIndex * (menuWidth / 3)));
			lp.leftMargin = margin + leftOffSet;
		}
		// 从第三回到第二的滑动，index = 2, position = 1，←的滑动
		else if (currentIndex == 2 && position == 1) {
			margin = (int) (menuWidth * 1.0 / 3 * (offset - 1) + (currentIndex * (menuWidth / 3)));
			lp.leftMargin = margin + leftOffSet;
		}
		// The layout params must be set again for the new margin to move the view.
		imgIndex.setLayoutParams(lp);
	}

	/**
	 * Swipes update the tabs through the same path as clicks, so the tab highlight and
	 * currentIndex stay in step with the page.
	 */
	@Override
	public void onPageSelected(int position) {
		// 设置指示相应位置
		setCurrentSelector(position);
	}
}
