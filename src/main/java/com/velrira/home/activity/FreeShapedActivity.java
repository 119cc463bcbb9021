/*
 * Shows a list of goods in one fixed category, fetched from the server with pull-to-refresh and
 * load-more paging. onCreate tints the system bars, then initView sets up the navigation bar, list
 * header, footer and listeners, builds the adapter over an empty list and starts the first
 * request. requestDatas asks for the first page and replaces the list. loadMoreDatas sends the
 * current row count and appends the next page. Both share the datas list and the adapter, so
 * initAdapter must run before any request.
 */
package com.velrira.home.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJGoods;
import com.velrira.bean.LJJGoodsList;
import com.velrira.home.adapter.GoodsInfoAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 9.9包邮的界面
 * 
 */
public class FreeShapedActivity extends BaseActivity {
	/**
	 * 初始Navigationbar
	 */
	private NavigateBar mNavigateBar;
	/**
	 * 网络加载中的圈圈
	 */
	private ProgressBar loading;
	/**
	 * listView用来填充goodDetail的，里边包涵了下拉刷新和上拉加载更多
	 */
	private ZrcListView listView;
	/**
	 * 列表的适配器
	 */
	private GoodsInfoAdapter adapter;
	/**
	 * 列表的数据内容
	 */
	private List<LJJGoods> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_shaped);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		
		// Runs after setContentView because every findViewById inside initView needs the inflated
		// layout.
		initView();
	}

	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.free_shaped_navigate_bar);
		mNavigateBar.setTitle(R.string.customized_free_shaped);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				FreeShapedActivity.this.finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		
		listView = (ZrcListView) findViewById(R.id.freeshaped_listview);
		SimpleHeader header = new SimpleHeader(this);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		listView.setHeadable(header);
		
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.nvg_background));
		listView.setFootable(footer);
		// A pull-down refresh always reloads from the first page, so rows already loaded by
		// earlier load-more calls are replaced.
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				requestDatas();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				loadMoreDatas();
			}
		});
		
		loading = (ProgressBar) findViewById(R.id.loading);
		// Must come before requestDatas: requestDatas reads datas.size(), and its callbacks call
		// methods on adapter.
		initAdapter();
		requestDatas();
	}
	
	/** 初始化列表的数据 */
	public void initAdapter(){
		datas = new ArrayList<LJJGoods>();
		adapter = new GoodsInfoAdapter(this, datas);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 列表没有内容的提示指示
	 */
	private void setListEmptyShow() {
		// Installs the empty-state view after each successful refresh. Its button closes the
		// screen rather than retrying.
		listView.setEmptyView(R.drawable.empty_collection, "还没有9.9包邮产品信息", getString(R.string.empty_operate), new ZrcListView.EmptyViewButtonClickListener() {			
			@Override
			public void emptyViewButtonClickListener(View v) {
				finish();
			}
		});
	}
		
	/**
	 * 连接失败时的
	 */
	private void setListFailShow() {
		// Replaces the empty view with a failure state. Its button calls requestDatas again, so
		// the user can retry without pulling the list.
		listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail), getString(R.string.refresh), new ZrcListView.EmptyViewButtonClickListener() {		
			@Override
			public void emptyViewButtonClickListener(View v) {
				requestDatas();
			}
		});
	}
	
	private void requestDatas() {
		// The spinner appears only when no rows exist yet. On a pull refresh over existing rows,
		// only the list header shows progress.
		if(datas.size() == 0) loading.setVisibility(View.VISIBLE);
		// 请求商品数据列表
		GsonRequest<LJJGoodsList> freeShapedDatasRequest = new GsonRequest<LJJGoodsList>(Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjGoods/getClassifyGoods.do", LJJGoodsList.class, new Response.Listener<LJJGoodsList>() {	
			@Override
			public void onResponse(LJJGoodsList goodsDatas) {
				loading.setVisibility(View.GONE);
				// A null parsed result is handled like a network error: the refresh is marked
				// failed and the retry view is shown.
				if(goodsDatas == null) {
					listView.setRefreshFail();
					setListFailShow();
				} else {
					// datas is pointed at the server's list and handed to the adapter. From here
					// on, loadMoreDatas appends to whatever datas refers to and then notifies the
					// adapter.
					datas = goodsDatas.getGoodsDatas();
					adapter.setmDatas(datas);
					adapter.notifyDataSetChanged();
					listView.setRefreshSuccess();
					// A first page of 10 or more items starts loading the next page at once. With
					// exactly 9 items, no second request is made.
					if(goodsDatas.getGoodsDatas().size() > 9) {
						listView.startLoadMore();
					}
					setListEmptyShow();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				Log.e(getClass().getName(), error.toString());
				listView.setRefreshFail();
				AppRequest.networkErrorWarning(FreeShapedActivity.this);
				setListFailShow();
			}
		}) {
			
			@Override protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("classify", "9.9包邮");
				// An offset of 0 asks for the first page. loadMoreDatas sends the current row
				// count in this field instead.
				map.put("size", 0 + "");
				return map;
			}
		};
		
		// 保存volley请求
		LJJApplication.mQueue.add(freeShapedDatasRequest);

	}
	
	/**
	 * Unlike requestDatas, this never shows the spinner or the failure view. A failed or empty
	 * page only stops the footer's loading state.
	 */
	protected void loadMoreDatas() {
		// 请求商品数据列表
		GsonRequest<LJJGoodsList> moreFreeShapedDatasRequest = new GsonRequest<LJJGoodsList>(Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjGoods/getClassifyGoods.do", LJJGoodsList.class, new Response.Listener<LJJGoodsList>() {
			
			@Override
			public void onResponse(LJJGoodsList goodsDatas) {
				// A null or empty page ends paging. For example, if 23 rows are shown and the next
				// call returns nothing, stopLoadMore is called.
				if(goodsDatas == null || goodsDatas.getGoodsDatas().size() == 0) {
					listView.stopLoadMore();
				} else {
					datas.addAll(goodsDatas.getGoodsDatas());
					adapter.notifyDataSetChanged();
					listView.setLoadMoreSuccess();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(getClass().getSimpleName(), error.toString());
				listView.stopLoadMore();
			}
		}) {
			
			@Override protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("classify", "9.9包邮");
				// Read when Volley builds the request body, so it holds the row count at send
				// time. With 10 rows loaded, it sends "10".
				map.put("size", datas.size() + "");
				return map;
			}
		};
		
		// 保存volley请求
		LJJApplication.mQueue.add(moreFreeShapedDatasRequest);
	}

}
