/*
 * Lists the current user's orders for one state, chosen from the title passed in the intent, in a
 * ZrcListView with pull-to-refresh and load-more. requestDatas asks the server from offset 0 and
 * replaces the list. loadMoreDatas asks from an offset equal to the number of orders already held
 * and appends. Both share the datas list with OrderInfoAdapter. A full reload runs on every
 * onResume. The left and right operation labels from the intent are passed to the adapter for each
 * row.
 */
package com.velrira.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderList;
import com.velrira.mine.adapter.OrderInfoAdapter;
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
 * 订单管理（待付款，待收货，待评价，售后管理）
 *
 */
public class OrderManageActivity extends BaseActivity {

	private NavigateBar mNavigateBar;// 导航栏

	private ZrcListView listView;
	private List<LJJOrder> datas;

	private OrderInfoAdapter adapter;

	private ProgressBar loading;// 加载动画

	/**
	 * Stays -1 when the title matches none of the four names. It is then still sent to the server
	 * as "-1", and the empty view uses its default message.
	 */
	private int orderState = -1;

	private String title;
	private String operationL = null;// 左按钮
	private String operationR = null;// 右按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manage);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// 设置系统状态栏背景
		tintManager.setTintColor(getResources().getColor(
				R.color.nvg_background));
		// 获取标题
		title = getIntent().getStringExtra("title");
		operationL = getIntent().getStringExtra("operationL");
		operationR = getIntent().getStringExtra("operationR");
		// Each title maps to a fixed state code: 10, 20, 30 or 60.
		if ("待付款".equals(title)) {
			orderState = 10;
		} else if ("待收货".equals(title)) {
			orderState = 20;
		} else if ("待评价".equals(title)) {
			orderState = 30;
		} else if ("售后管理".equals(title)) {
			orderState = 60;
		}
		initView();
	}

	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.order_manage_navigate_bar);
		// 设置标题属性
		mNavigateBar.setTitle(title);
		mNavigateBar.getTitle().setTextColor(
				getResources().getColor(R.color.nvg_textcolor_two));
		// 设置左按钮事件
		mNavigateBar.setLeftButton("",
				new NavigateBar.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						OrderManageActivity.this.finish();
					}
				});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(
				R.color.nvg_background_two));
		listView = (ZrcListView) findViewById(R.id.order_manage_listview);
		/**
		 * 设置刷新样式
		 */
		SimpleHeader header = new SimpleHeader(this);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		listView.setHeadable(header);
		/**
		 * 设置加载更多样式
		 */
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.nvg_background));
		listView.setFootable(footer);

		// 设置刷新事件
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestDatas();
			}
		});

		// 设置加载更多事件
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				loadMoreDatas();
			}
		});
		loading = (ProgressBar) findViewById(R.id.loading);
		// initAdapter creates datas, which requestDatas reads. This is in place before onResume
		// triggers the first request.
		initAdapter();
	}

	/**
	 * 无数据时显示无数据图片
	 */
	private void setListEmptyShow() {
		// These defaults cover state 60 and any unmatched state. Only states 10, 20 and 30 use the
		// title and their own image.
		int image = R.drawable.empty_saleoff;
		String message = "售后服务";
		switch (orderState) {
		case 10:// 待付款
			message = title;
			image = R.drawable.empty_pay;
			break;
		case 20:// 待收货
			message = title;
			image = R.drawable.empty_receive;
			break;
		case 30:// 待评价
			message = title;
			image = R.drawable.empty_comment;
			break;
		default:
			break;
		}

		listView.setEmptyView(image, "您还没有" + message + "的订单",
				getString(R.string.empty_operate),
				new ZrcListView.EmptyViewButtonClickListener() {

					@Override
					public void emptyViewButtonClickListener(View v) {
						OrderManageActivity.this.finish();
					}
				});
	}

	/**
	 * 加载失败时显示无数据图片
	 */
	private void setListFailShow() {
		listView.setEmptyView(R.drawable.load_fail,
				getString(R.string.load_fail), getString(R.string.refresh),
				new ZrcListView.EmptyViewButtonClickListener() {

					@Override
					public void emptyViewButtonClickListener(View v) {
						requestDatas();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so orders changed elsewhere are
		// reloaded.
		requestDatas();
	}

	public void initAdapter() {
		datas = new ArrayList<LJJOrder>();
		adapter = new OrderInfoAdapter(this, datas, operationL, operationR);
		listView.setAdapter(adapter);
	}

	/**
	 * 请求数据
	 */
	protected void requestDatas() {
		// The spinner shows only while nothing is loaded yet. The empty view is cleared so it does
		// not appear under the spinner.
		if (datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
			listView.setEmptyView(null);
		}
		GsonRequest<LJJOrderList> getOrdersRequest = new GsonRequest<LJJOrderList>(
				Method.POST,
				"http://203.0.113.10/AppServer/ljjOrder/getOrders.do",
				LJJOrderList.class, new Response.Listener<LJJOrderList>() {

					@Override
					public void onResponse(LJJOrderList orderList) {
						loading.setVisibility(View.GONE);
						if (orderList == null) {
							listView.setRefreshFail();
							setListFailShow();
						} else {
							// datas is replaced by the server list and handed to the adapter, so
							// the later addAll in loadMoreDatas appends to the list the adapter
							// shows.
							datas = orderList.getOrders();
							adapter.setmDatas(datas);
							adapter.notifyDataSetChanged();
							listView.setRefreshSuccess();
							// Ten or more orders start loading the next batch at once. Nine or
							// fewer start no load-more.
							if (datas.size() > 9) {
								listView.startLoadMore();
							}
							// The empty view is configured after every successful load, so an
							// empty result shows the state-specific message instead of the failure
							// view.
							setListEmptyShow();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						Log.e(getClass().getName(), error.toString());
						listView.setRefreshFail();
						setListFailShow();
					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", AppState.currentUser.getId());
				maps.put("orderstate", orderState + "");
				// Offset "0" always asks from the start, which matches the list replacement in the
				// success listener.
				maps.put("size", "0");
				return maps;
			}
		};
		LJJApplication.mQueue.add(getOrdersRequest);
	}

	/**
	 * 加载更多
	 */
	protected void loadMoreDatas() {

		GsonRequest<LJJOrderList> moreOrdersRequest = new GsonRequest<LJJOrderList>(
				Method.POST,
				"http://203.0.113.10/AppServer/ljjOrder/getOrders.do",
				LJJOrderList.class, new Response.Listener<LJJOrderList>() {

					@Override
					public void onResponse(LJJOrderList orderList) {
						// A null response or an empty batch ends load-more, leaving the orders
						// already loaded.
						if (orderList == null
								|| orderList.getOrders().size() == 0) {
							listView.stopLoadMore();
						} else {
							// Appends to the same list object the adapter holds, so
							// notifyDataSetChanged shows the new rows.
							datas.addAll(orderList.getOrders());
							adapter.notifyDataSetChanged();
							listView.setLoadMoreSuccess();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						// A failed load-more only stops loading. Unlike a failed refresh, it shows
						// no failure view, so loaded rows stay visible.
						listView.stopLoadMore();
					}

				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", AppState.currentUser.getId());
				maps.put("orderstate", orderState + "");
				// The offset is the count already held. For example, with 10 orders loaded, "10"
				// is sent.
				maps.put("size", datas.size() + "");
				return maps;
			}
		};
		LJJApplication.mQueue.add(moreOrdersRequest);

	}
}
