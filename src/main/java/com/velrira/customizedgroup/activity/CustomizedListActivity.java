/*
 * Shows the current user's customized works in a pull-to-refresh list that can load further pages,
 * and serves as a picker: tapping a work stores it and closes the screen. finish is overridden so
 * that every exit, including the back button and the empty-view button, reports a result. The
 * caller gets the tapped item as the "customized" extra with RESULT_OK, or RESULT_CANCELED if
 * nothing was tapped. Refresh asks the server from position "0" and replaces the list, while
 * load-more sends the current item count and appends the reply.
 */
package com.velrira.customizedgroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJCustomizedList;
import com.velrira.customizedgroup.adapter.SaledInfoAdapter;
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
 * 设计组个人作品列表
 * @ClassName CustomizedListActivity
 */

public class CustomizedListActivity extends BaseActivity {
	
	private NavigateBar mNavigateBar;
	
	private ZrcListView listView;
	
	private List<LJJCustomized> datas;
	
	private SaledInfoAdapter adapter;
	
	private LJJCustomized customized;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customized_list);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		
		initView();
	}

	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.customized_list_navigate_bar);
		mNavigateBar.setTitle(R.string.spread);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		
		listView = (ZrcListView) findViewById(R.id.customized_list_listview);
		
		// 设置下拉刷新的样式
		final SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		
		// 设置下拉刷新事件监听
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestDatas();
			}
		});
		
		// 设置加载更多的样式
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);
		
		// 设置加载更多的监听器
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMoreDatas();
			}
		});
		
		// The adapter must exist before the first request, since the response handlers update it.
		initAdapter();
		
		// The first load is started here directly; later refreshes come from the pull-down header
		// or the failure view's button.
		requestDatas();
	}
	
	/**
	 * 设置列表显示为空时候的样式
	 */
	private void setListEmptyShow() {
		// Leaving from the empty view goes through the overridden finish, so the caller receives
		// RESULT_CANCELED.
		this.listView.setEmptyView(R.drawable.empty_collection, "您还没有设计作品信息", getString(R.string.empty_operate), new ZrcListView.EmptyViewButtonClickListener() {
			@Override
			public void emptyViewButtonClickListener(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 设置列表加载数据失败的事件
	 */
	private void setListFailShow() {
		// The retry button runs the full refresh, not load-more, so retrying after a failed
		// load-more also reloads from the start.
		this.listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail), getString(R.string.refresh), new ZrcListView.EmptyViewButtonClickListener() {
			@Override
			public void emptyViewButtonClickListener(View v) {
				requestDatas();
			}
		});
	}

	/**
	 * 初始化列表适配器
	 */
	private void initAdapter() {
		datas = new ArrayList<LJJCustomized>();
		adapter = new SaledInfoAdapter(this, datas);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new zrc.widget.ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// Storing the item before finish is what makes finish return RESULT_OK with it.
				customized = datas.get(position);
				finish();
			}
		});
	}
	
	/**
	 * 获取作品列表数据
	 */
	public void requestDatas() {
		// Clearing the empty view first stops an old empty or failure view from showing while the
		// refresh runs.
		this.listView.setEmptyView(null);
		GsonRequest<LJJCustomizedList> customizedDatasRequest = new GsonRequest<LJJCustomizedList>(
				Method.POST, "http://203.0.113.1/VelriRaServer/ljjCustomized/getCustomizedsByUserId.do", 
				LJJCustomizedList.class,
                new Response.Listener<LJJCustomizedList>() {  
                    @Override  
                    public void onResponse(LJJCustomizedList customizedList) {
                    	// A null body counts as failure; a non-null body, even one with no works,
                    	// counts as success and installs the no-works view.
                    	if (customizedList == null) {
                			listView.setRefreshFail();
                			setListFailShow();
                		} else {
                			initDatas(customizedList.getCustomizeds());
    						listView.setRefreshSuccess();
    						setListEmptyShow();
                		}
                    }
                }, new Response.ErrorListener() {  
                    @Override  
                    public void onErrorResponse(VolleyError error) {  
                    	Log.e(getClass().getName(), error.toString());
                    	listView.setRefreshFail();
    					setListFailShow();
                    }  
                }) {  
            @Override  
            protected Map<String, String> getParams() throws AuthFailureError {  
                Map<String, String> map = new HashMap<String, String>();  
                map.put("userid", AppState.currentUser.getId());
                // size "0" asks for the list from the start; loadMoreDatas sends the count already
                // held instead.
                map.put("size", "0");
                return map;  
            }  
        };
        LJJApplication.mQueue.add(customizedDatasRequest);
	}
	
	/**
	 * 加载更多作品列表信息
	 */
	protected void loadMoreDatas() {
		GsonRequest<LJJCustomizedList> customizedMoreDatasRequest = new GsonRequest<LJJCustomizedList>(
				Method.POST, "http://203.0.113.1/VelriRaServer/ljjCustomized/getCustomizedsByUserId.do", 
				LJJCustomizedList.class,
                new Response.Listener<LJJCustomizedList>() {  
                    @Override  
                    public void onResponse(LJJCustomizedList customizedList) {
                    	// An empty reply and a failed request are handled alike: load-more stops
                    	// and the failure view with its refresh button is installed.
                    	if (customizedList == null || customizedList.getCustomizeds().size() == 0) {
							listView.stopLoadMore();
							setListFailShow();
						} else {
							// New items are appended to the adapter's list, so the rows already
							// shown stay in place.
							adapter.getmDatas().addAll(customizedList.getCustomizeds());
							adapter.notifyDataSetChanged();
							listView.setLoadMoreSuccess();
						}
                    }
                }, new Response.ErrorListener() {  
                    @Override  
                    public void onErrorResponse(VolleyError error) {  
                    	Log.e(getClass().getName(), error.toString());
                    	listView.stopLoadMore();
						setListFailShow();
                    }  
                }) {  
            @Override  
            protected Map<String, String> getParams() throws AuthFailureError {  
                Map<String, String> map = new HashMap<String, String>();  
                map.put("userid", AppState.currentUser.getId());
                // For example, after a first page of 10 works this sends "10".
                map.put("size", datas.size() + "");
                return map;  
            }  
        };
        LJJApplication.mQueue.add(customizedMoreDatasRequest);
	}
	
	/**
	 * 初始化列表数据
	 * @param list
	 */
	private void initDatas(List<LJJCustomized> list) {
		this.datas = list;
		// More than nine items, for example 10, starts load-more at once; with 9 or fewer,
		// load-more is not started here.
		if(this.datas.size() > 9){
			listView.startLoadMore();
		}
		this.adapter.setmDatas(this.datas);
		this.adapter.notifyDataSetChanged();
	}
	
	@Override
	public void finish() {
		// customized is set only by an item tap, so any other way out returns RESULT_CANCELED.
		if(customized != null){
			Intent intent = new Intent();
			intent.putExtra("customized", customized);
			setResult(RESULT_OK ,intent);
		}else{
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}
}
