/*
 * Supplies a fixed list of BaseFragment pages to a ViewPager through FragmentPagerAdapter, which
 * looks up each page by its position. The list is kept by reference, so getCount and getItem
 * always read its current contents. finishUpdate ignores one specific failure that nested pagers
 * sharing a FragmentManager can raise.
 */
package com.velrira.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的Fragment适配器
 */
public class LJJFragmentPageAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> mFragments;

	public LJJFragmentPageAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// position must be in 0..size-1; otherwise List.get throws.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	/**
	 * r7没有子FragmentManager，嵌套的ViewPager共用Activity的FragmentManager：
	 * 外层正在执行事务时，内层的事务已提交，由外层的执行一并完成
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		try {
			super.finishUpdate(container);
		} catch (IllegalStateException e) {
			// String.valueOf turns a null message into "null", so an exception without a message
			// is rethrown instead of causing a NullPointerException. Every IllegalStateException
			// that does not start with this text still reaches the caller.
			if (!String.valueOf(e.getMessage()).startsWith("Recursive entry")) {
				throw e;
			}
		}
	}
}
