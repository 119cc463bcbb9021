/*
 * Shows the entries of one guide, chosen by the guideid intent extra, in a list with
 * pull-to-refresh and load-more paging. requestDatas fetches the first page with offset 0 and
 * replaces the list. loadMoreDatas sends the current row count and appends. Both deserialize into
 * the inner LJJGuideList. Tapping an entry opens either GoodsDetailActivity with a web URL, or an
 * activity whose class name and string extras are encoded in the entry's detail URL.
 */
package com.velrira.home.activity;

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
import com.velrira.home.adapter.GuideDetailAdapter;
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
 * 攻略详情的界面
 * 
 */
public class GuideDetailActivity extends BaseActivity {
	/** 初始Navigationbar */
	private NavigateBar mNavigateBar;
	/** 网络加载中的圈圈 */
	private ProgressBar loading;
	/** listView用来填充攻略详情的，里边包涵了下拉刷新和上拉加载更多 */
	private ZrcListView listView;
	/** 列表的适配器 */
	private GuideDetailAdapter adapter;
	/** 列表的数据内容 */
	private List<LJJGuide> datas;
	/** 攻略的id */
	private String guideid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_detail);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		
		// Read once here and sent with every page request, both first page and load-more.
		this.guideid = getIntent().getStringExtra("guideid");

		initView();
	}

	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.guide_detail_navigate_bar);
		mNavigateBar.setTitle(R.string.guide_detail);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				GuideDetailActivity.this.finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		listView = (ZrcListView) findViewById(R.id.guide_detail_listview);
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));

		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);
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
		// Must come before requestDatas, which reads datas.size(). The click listener registered
		// here also reads datas.
		initAdapter();
		requestDatas();
	}

	/** 初始化列表的数据 */
	public void initAdapter() {
		datas = new ArrayList<LJJGuide>();
		adapter = new GuideDetailAdapter(this, datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent intent = new Intent();
				
				// Looks up by position in datas, the list most recently given to or appended for
				// the adapter.
				String actionurl = datas.get(position).getDetailurl();
				// Any value beginning with "http" is treated as a web address and opened in
				// GoodsDetailActivity through its actionUrl extra.
				if(actionurl.startsWith("http")) {
					intent.setClass(GuideDetailActivity.this, GoodsDetailActivity.class);
					intent.putExtra("actionUrl", actionurl);
				} else {
					// 格式：类名*键*值*键*值...
					String[] params = actionurl.split("\\*");
					try {
						Class<?> targetClass = Class.forName(params[0]);
						intent.setClass(GuideDetailActivity.this, targetClass);
					
						// Pairs are read from index 1 and 2 onward. For "a.B*goodsId*12" this puts
						// extra goodsId="12". With a trailing key and no value, as in
						// "a.B*k1*v1*k2", k2 is dropped. All extras are strings.
						for(int index = 2;index < params.length; index += 2) {
							intent.putExtra(params[index - 1], params[index]);
						}
						
					} catch (ClassNotFoundException e) {
						// An unknown class name starts nothing: a toast is shown and the method
						// returns before startActivity.
						e.printStackTrace();
						showToast("攻略详情跳转失败！");
						return;
					}
				}
				
				startActivity(intent);
			}
		});
	}

	private void setListFailShow() {
		listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail), getString(R.string.refresh), new ZrcListView.EmptyViewButtonClickListener() {
			@Override
			public void emptyViewButtonClickListener(View v) {
				requestDatas();
			}
		});
	}

	/** 获取攻略数据 */
	private void requestDatas() {
		// The spinner appears only before any rows exist. Later refreshes rely on the list header.
		if (datas.size() == 0)
			loading.setVisibility(View.VISIBLE);
		// 请求攻略数据列表
		GsonRequest<LJJGuideList> guidesDataRequest = new GsonRequest<LJJGuideList>(Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjGuide/getListGuides.do", LJJGuideList.class, new Response.Listener<LJJGuideList>() {
			@Override
			public void onResponse(LJJGuideList guideList) {
				loading.setVisibility(View.GONE);
				// Unlike a network error, a null or empty result marks the refresh failed but
				// keeps existing rows and shows no retry view.
				if (guideList == null || guideList.getGuides().size() == 0) {
					listView.setRefreshFail();
				} else {
					// datas now refers to the server's list, and loadMoreDatas appends to that
					// list.
					datas = guideList.getGuides();
					adapter.setmDatas(datas);
					adapter.notifyDataSetChanged();
					// A first page of 10 or more entries starts loading the next page at once.
					// Nine or fewer means no further request.
					if (datas.size() > 9) {
						listView.startLoadMore();
					}
					listView.setRefreshSuccess();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				listView.setRefreshFail();
				setListFailShow();
			}
		}) {

			@Override protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// An offset of 0 asks for the first page, so a refresh always replaces everything.
				params.put("size", "0");
				params.put("guideid", guideid);
				return params;
			}
		};

		// 保存volley请求
		LJJApplication.mQueue.add(guidesDataRequest);

	}

	/** 加载更多攻略数据 */
	protected void loadMoreDatas() {
		// 请求攻略数据列表
		GsonRequest<LJJGuideList> guidesMoreDataRequest = new GsonRequest<LJJGuideList>(Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjGuide/getListGuides.do", LJJGuideList.class, new Response.Listener<LJJGuideList>() {

			@Override
			public void onResponse(LJJGuideList guideList) {
				// A null or empty page, or a network error, only ends paging. No failure view is
				// shown for load-more.
				if (guideList == null || guideList.getGuides().size() == 0) {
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
		}) {

			@Override protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Evaluated when Volley builds the body, so it sends the row count at that moment.
				// After 10 rows it sends "10".
				params.put("size", datas.size() + "");
				params.put("guideid", guideid);
				return params;
			}
		};

		// 保存volley请求
		LJJApplication.mQueue.add(guidesMoreDataRequest);
	}

	/**
	 * 攻略数据返回的列表bean
	 */
	class LJJGuideList {
		/**
		 * Gson fills this field by name from the response body, so its name has to match the
		 * server's key.
		 */
		private List<LJJGuide> guides;

		public List<LJJGuide> getGuides() {
			return guides;
		}

		public void setGuides(List<LJJGuide> guides) {
			this.guides = guides;
		}

	}
}
