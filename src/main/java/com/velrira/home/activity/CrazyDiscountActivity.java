/*
 * Shows a pull-to-refresh list of goods that the server returns for the "疯抢优惠" classify, and can
 * page in more of them. initView sets up the navigation bar, the list header and footer, and the
 * refresh and load-more listeners. It then calls initAdapter to create the list shared with the
 * adapter, and requestDatas to fetch the first page. requestDatas posts size "0" and replaces the
 * list with the reply, while loadMoreDatas posts the current item count and appends. Each Volley
 * callback hides the progress bar or stops the footer, and chooses which empty view the list
 * shows.
 */
package com.velrira.home.activity;

import android.annotation.SuppressLint;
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
import zrc.widget.ZrcListView.EmptyViewButtonClickListener;
import zrc.widget.ZrcListView.OnStartListener;

/**
 * 疯抢优惠列表数据页面
 *
 */
@SuppressLint("NewApi")
public class CrazyDiscountActivity extends BaseActivity {

	private NavigateBar mNavigateBar;
	private ZrcListView listView;
	/**
	 * Holds the goods the adapter displays. requestDatas swaps in a new list and passes it to the
	 * adapter through setmDatas, while loadMoreDatas appends to it in place, so the adapter must
	 * keep the same object as this field.
	 */
	private List<LJJGoods> datas;
	private GoodsInfoAdapter adapter;
	/**
	 * Central progress bar. It is only shown when a refresh starts with no items, and it is hidden
	 * in both refresh callbacks.
	 */
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crazy_discount);

		// Tints the status bar and navigation bar with the navigation background color.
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
		mNavigateBar = (NavigateBar) findViewById(R.id.crazy_discount_navigate_bar);
		mNavigateBar.setTitle(R.string.crazy_discount);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				CrazyDiscountActivity.this.finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		listView = (ZrcListView) findViewById(R.id.crazy_discount_listview);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		listView.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.nvg_background));
		listView.setFootable(footer);

		// 给listview设置下拉刷新和加载更多的监听事件
		listView.setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				requestDatas();
			}
		});

		// 加载更多
		listView.setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				loadMoreDatas();
			}
		});


		// initAdapter must run before requestDatas, because requestDatas reads datas.size() and
		// datas is only created there.
		loading = (ProgressBar) findViewById(R.id.loading);

		initAdapter();

		requestDatas();
	}
	/**
	 * Sets an empty view whose button closes the activity. It is applied after a successful
	 * refresh, so it appears when the server returned no goods.
	 */
	private void setListEmptyShow() {
		listView.setEmptyView(R.drawable.empty_collection, "还没有疯抢优惠信息", getString(R.string.empty_operate), new EmptyViewButtonClickListener() {

			@Override
			public void emptyViewButtonClickListener(View v) {
				CrazyDiscountActivity.this.finish();
			}
		});
	}
	/**
	 * Sets a failure view whose button runs requestDatas again, letting the user retry after a
	 * network error.
	 */
	private void setListFailShow() {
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
	public void requestDatas() {
		// The central spinner is only used on a first or empty load. A pull-to-refresh over
		// existing items relies on the list header's own animation instead.
		if (datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("serial")
		GsonRequest<LJJGoodsList> todayDiscountDatasRequest = new GsonRequest<LJJGoodsList>(
				Request.Method.POST, "http://203.0.113.1/VelriRaServer/ljjGoods/getClassifyGoods.do",
				LJJGoodsList.class, new Response.Listener<LJJGoodsList>() {

			@Override
			public void onResponse(LJJGoodsList goodsDatas) {
				loading.setVisibility(View.GONE);
				// A null result is handled like a network error: the refresh is marked failed and
				// the retry view is set.
				if (goodsDatas == null) {
					listView.setRefreshFail();
					setListFailShow();
					return;
				}
				datas = goodsDatas.getGoodsDatas();
				adapter.setmDatas(datas);
				adapter.notifyDataSetChanged();
				listView.setRefreshSuccess();
				// A first page of more than 9 items starts the load-more footer, for example 10
				// items starts it and 9 does not. With 9 or fewer items the list is treated as
				// complete.
				if (goodsDatas.getGoodsDatas().size() > 9) {
					listView.startLoadMore();
				}
				setListEmptyShow();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				Log.e("FreeShapedActivity", error.toString());
				listView.setRefreshFail();
				setListFailShow();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// "size" is the offset of the page requested, and 0 asks for the first page.
				map.put("classify", "疯抢优惠");
				map.put("size", "0");
				return map;
			};
		};

		LJJApplication.mQueue.add(todayDiscountDatasRequest);
	}

	/**
	 * 加载更多
	 */
	protected void loadMoreDatas() {
		@SuppressWarnings("serial")
		GsonRequest<LJJGoodsList> moreTodayDiscountDatasRequest = new GsonRequest<LJJGoodsList>(
				Request.Method.POST, "http://203.0.113.1/VelriRaServer/ljjGoods/getClassifyGoods.do",
				LJJGoodsList.class, new Response.Listener<LJJGoodsList>() {

			@Override
			public void onResponse(LJJGoodsList goodsDatas) {
				// A null or empty page ends paging by stopping the footer, and leaves datas
				// unchanged.
				if (goodsDatas == null || goodsDatas.getGoodsDatas().size() == 0) {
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
				Log.e(getClass().getName(), error.toString());
				listView.stopLoadMore();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("classify", "疯抢优惠");
				// Sends the number of items already loaded as the offset of the next page. For
				// example, after a first page of 10 items this sends "10", and after one further
				// page of 10 it sends "20".
				map.put("size", datas.size() + "");
				return map;
			};
		};

		LJJApplication.mQueue.add(moreTodayDiscountDatasRequest);
	}

	/**
	 * 初始化 adapter
	 */
	public void initAdapter() {
		// Starts with an empty list, so the first requestDatas call shows the central spinner.
		datas = new ArrayList<LJJGoods>();

		adapter = new GoodsInfoAdapter(this, datas);
		listView.setAdapter(adapter);
	}
}
