/*
 * Lists the current user's point balances, built once from AppState.currentUser without any
 * network request. The first row is the total of the sign, shopping and share balances, followed
 * by one row for each of them. The rows are filled when the view is created, so they only show
 * values held at that moment.
 */
package com.velrira.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.AppState;
import com.velrira.bean.LJJClassify;
import com.velrira.bean.LJJUser;
import com.velrira.mine.adapter.IntegralAdapter;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 个人中心--》我的金币 页面
 */
public class MyIntegralFragment extends BaseFragment{

	private ZrcListView listView;
	
	private IntegralAdapter adapter;
    private List<LJJClassify> datas;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_my_integral, null);
		initView(contentView);
		return contentView;
	}
	
	private void initView(View contentView){
		listView = (ZrcListView) contentView.findViewById(R.id.my_intefral_listview);
		
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(getActivity());
        listView.setHeadable(header);
        header.setCircleColor(getResources().getColor(R.color.transparent));
        
        initDatas();
	}
	
	/**
	 * AppState.currentUser must be non-null here, because its balances are read directly while the
	 * view is being built.
	 */
	private void initDatas() {
		
		datas = new ArrayList<LJJClassify>();
		
		//获取当前登录用户信息
		LJJUser user = AppState.currentUser;
		
		LJJClassify cs = new LJJClassify();
		cs.setName(getString(R.string.upload_integral));
		// The total row is the sum of the three balances, e.g. sign 10, shopping 20 and share 5
		// gives 35.
		cs.setSort(user.getSignintegral() + user.getShappingintegral() + user.getShareintegral());
		datas.add(cs);
		
		LJJClassify cs1 = new LJJClassify();
		cs1.setName(getString(R.string.shapping_integral));
		cs1.setSort(user.getShappingintegral());
		datas.add(cs1);
		
		LJJClassify cs2 = new LJJClassify();
		cs2.setName(getString(R.string.sign_integral));
		cs2.setSort(user.getSignintegral());
		datas.add(cs2);
		
		LJJClassify cs3 = new LJJClassify();
		cs3.setName(getString(R.string.share_integral));
		cs3.setSort(user.getShareintegral());
		datas.add(cs3);
		
		// The adapter is created after all four rows are added, so it starts with the full list in
		// this fixed order.
		adapter = new IntegralAdapter(getActivity(), datas);
		listView.setAdapter(adapter);
	}
	
	
}
