/*
 * Shows a pull-to-refresh list of guides from the server, and can page in more of them. initView
 * sets up the navigation bar, the header and footer, and the refresh and load-more listeners. It
 * then calls initAdapter, which also installs the item-click routing, and requestDatas fetches the
 * first page with size "0". loadMoreDatas sends the current item count and appends the reply.
 * LJJGuideList is the reply shape that GsonRequest fills for both requests.
 */
package com.velrira.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJGuide;
import com.velrira.home.adapter.GuideAdapter;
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
import zrc.widget.ZrcListView.EmptyViewButtonClickListener;
import zrc.widget.ZrcListView.OnItemClickListener;
import zrc.widget.ZrcListView.OnStartListener;

/**
 * 定制攻略页面
 *
 */
@SuppressLint("NewApi")
public class CustomizedGuideActivity extends BaseActivity {

	private NavigateBar mNavigateBar;
	private ZrcListView listView;
	/**
	 * Guides shown by the adapter. requestDatas swaps in a new list and passes it through
	 * setmDatas, and loadMoreDatas appends to it in place.
	 */
	private List<LJJGuide> datas;
	private GuideAdapter adapter;
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customized_guide);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));

		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.customized_guide_navigate_bar);
		mNavigateBar.setTitle(R.string.customized_guide);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				CustomizedGuideActivity.this.finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		listView = (ZrcListView) findViewById(R.id.customized_guide_listview);
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		// Colors the pull-down header's circle and text with the navigation background color.
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));

		// 设置底部加载更多
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);

		// 设置下拉刷新的监听 和 加载更多的监听
		listView.setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				requestDatas();
			}
		});

		listView.setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				loadMoreDatas();
			}
		});
		
		loading = (ProgressBar) findViewById(R.id.loading);

		// Must come before requestDatas, which reads datas.size() and needs the list created here.
		initAdapter();
		
		requestDatas();
	}

	/**
	 * 初始化 adapter
	 */
	public void initAdapter() {
		datas = new ArrayList<LJJGuide>();

		adapter = new GuideAdapter(this, datas);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent intent = new Intent();

				// position indexes datas directly. A detail URL beginning with "http" opens
				// GoodsDetailActivity with that URL. Any other value opens GuideDetailActivity
				// with the guide's id.
				String actionurl = datas.get(position).getDetailurl();
				if (actionurl.startsWith("http")) {
					intent.setClass(CustomizedGuideActivity.this, GoodsDetailActivity.class);
					intent.putExtra("actionUrl", actionurl);
				} else {
					intent.setClass(CustomizedGuideActivity.this, GuideDetailActivity.class);
					intent.putExtra("guideid", datas.get(position).getId());
				}

				CustomizedGuideActivity.this.startActivity(intent);
			}
		});
	}

	//设置没有网络提示界面
	private void setListFailShow() {
		// The button on this view runs requestDatas again.
		listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail), getString(R.string.refresh), new EmptyViewButtonClickListener() {

			@Override
			public void emptyViewButtonClickListener(View v) {
				requestDatas();
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void requestDatas() {
		// The central spinner only appears when no guides are shown yet. A pull-to-refresh over
		// existing items uses the header's own animation.
		if (datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
		}
		
		@SuppressWarnings("serial")
		GsonRequest<LJJGuideList> guidesDataRequest = new GsonRequest<LJJGuideList>(
				Request.Method.POST, "http://203.0.113.1/VelriRaServer/ljjGuide/getListGuides.do",
				LJJGuideList.class, new Response.Listener<LJJGuideList>() {

			@Override
			public void onResponse(LJJGuideList guideList) {
				loading.setVisibility(View.GONE);
				
				// A null reply or an empty list both mark the refresh as failed. The current items
				// stay on screen, and no empty view is set here.
				if (guideList == null || guideList.getGuides().size() == 0) {
					listView.setRefreshFail();
					return;
				}
				
				datas = guideList.getGuides();
				adapter.setmDatas(datas);
				adapter.notifyDataSetChanged();

				// More than 9 guides in the first page starts the load-more footer, for example 10
				// starts it and 9 does not. With fewer guides the list is taken as complete.
				if (datas.size() > 9) {
					listView.startLoadMore();
				}
				listView.setRefreshSuccess();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				listView.setRefreshFail();
				setListFailShow();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// "size" 0 requests the first page, and "guideid" is always sent as "0" in both
				// requests.
				map.put("size", "0");
				map.put("guideid", "0");
				return map;
			};
		};

		LJJApplication.mQueue.add(guidesDataRequest);
	}

	/**
	 * 加载更多
	 */
	protected void loadMoreDatas() {
		@SuppressWarnings("serial")
		GsonRequest<LJJGuideList> guidesMoreDataRequest = new GsonRequest<LJJGuideList>(
				Request.Method.POST, "http://203.0.113.1/VelriRaServer/ljjGuide/getListGuides.do",
				LJJGuideList.class, new Response.Listener<LJJGuideList>() {

			@Override
			public void onResponse(LJJGuideList guideList) {
				// A null or empty page stops the footer and ends paging, leaving datas as it was.
				if (guideList == null  || guideList.getGuides().size() == 0) {
					listView.stopLoadMore();
				} else {
					datas.addAll(guideList.getGuides());
					adapter.notifyDataSetChanged();
					listView.setLoadMoreSuccess();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listView.stopLoadMore();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Sends the count of guides already loaded as the next offset. For example, after
				// 10 guides this sends "10".
				map.put("size", datas.size() + "");
				map.put("guideid", "0");
				return map;
			};
		};

		LJJApplication.mQueue.add(guidesMoreDataRequest);
	}
	
	/**
	 * Reply body for the guides list, filled by Gson from a "guides" field.
	 */
	class LJJGuideList {
		private List<LJJGuide> guides;

		public List<LJJGuide> getGuides() {
			return guides;
		}
		public void setGuides(List<LJJGuide> guides) {
			this.guides = guides;
		}
	}
}
