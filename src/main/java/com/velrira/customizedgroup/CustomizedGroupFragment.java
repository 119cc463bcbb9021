/*
 * Hosts two child pages in a ViewPager under a two-tab header and keeps the tab highlight and the
 * visible page in step. Tab clicks, page swipes and requestDatas all go through
 * setCurrentSelector, which colours the tabs, calls bringToFront on the chosen child and moves the
 * pager. The menu array and the fragments list share one index per page, so initView must fill
 * menu before createLinkView wires the pager. A header button opens DesignerActivity for logged-in
 * users, and activity results are passed on to both child pages.
 */
package com.velrira.customizedgroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.activities.LJJFragmentPageAdapter;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.customizedgroup.activity.DesignerActivity;
import com.velrira.customizedgroup.fragment.GeekCustomeFragment;
import com.velrira.customizedgroup.fragment.GeekDesigneFragment;
import com.velrira.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制组
 * @ClassName CustomizedGroupFragment
 */

public class CustomizedGroupFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	//菜单名称
	private TextView menu[];
	
	//保存各模块对象
	private List<BaseFragment> fragments;
	
	private LJJFragmentPageAdapter adapterViews;
	
	private ViewPager viewPager;
	
	private Button rightMenu;

	public CustomizedGroupFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_customized_group, null);
		
		initView(view);
		
		return view;
	}
	
	private void initView(View contentView) {
		
		rightMenu = (Button) contentView.findViewById(R.id.customized_right_menu);
		rightMenu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AppRequest.addAnimation(v);
				// Login is checked when the button is clicked, not when it is set up, so a user
				// who logs in later can use the button without the fragment being rebuilt.
				if (!AppState.isLogin) {
					ToastUtil.showShortToast(getActivity(), getString(R.string.please_login));
					return;
				} else {
					Intent intent = new Intent(getActivity(), DesignerActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
		
		// Index 0 is the designe tab and index 1 the custome tab, matching the page order in
		// createLinkView, because setCurrentSelector uses one position for both.
		menu = new TextView[2];
		menu[0] = (TextView) contentView.findViewById(R.id.customized_menu_geek_designe);
		menu[1] = (TextView) contentView.findViewById(R.id.customized_menu_geek_custome);
		
		for(int i=0; i < menu.length; i++){
			menu[i].setOnClickListener(this);
		}
		
		viewPager = (ViewPager) contentView.findViewById(R.id.customized_viewpage);
		createLinkView();
	}
	
	@Override
	public void requestDatas() {
		setCurrentSelector(0);
	}
	
	
	//将返回结果转发给各子页面
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every child page gets the result, not only the visible one, so a child that started an
		// activity for a result still receives it when the other page is showing.
		for (BaseFragment baseFragment : fragments) {
			baseFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建FragmentPagerAdapter,并进行页面切换管理
	 */
	private void createLinkView() {
		fragments = new ArrayList<BaseFragment>();
		fragments.add(new GeekDesigneFragment());
		fragments.add(new GeekCustomeFragment());

		adapterViews = new LJJFragmentPageAdapter(getActivity().getSupportFragmentManager(),fragments);
		viewPager.setAdapter(adapterViews);
		viewPager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both pages alive, so swiping back and forth does
		// not recreate either child.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentSelector(position);
	}

	/**
	 * 设置当前Selector状态
	 * @param position
	 */
	private void setCurrentSelector(int position) {
		for (int i = 0; i < fragments.size(); i++) {
			if (i == position) {
				menu[i].setSelected(true);
				menu[i].setTextColor(getResources().getColor(R.color.nvg_background));
			} else {
				menu[i].setSelected(false);
				menu[i].setTextColor(getResources().getColor(R.color.nvg_textcolor));
			}
		}
		fragments.get(position).bringToFront();
		// If the pager moves to a new page it fires onPageSelected, which calls this method again
		// with the same position; that second setCurrentItem targets the page already shown and
		// fires no further event, so the calls stop there.
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customized_menu_geek_designe:
			this.setCurrentSelector(0);
			break;

		case R.id.customized_menu_geek_custome:
			this.setCurrentSelector(1);
			break;

		default:
			break;
		}
	}
}
