/*
 * Shows the current user's gift list as a pull-to-refresh list, filled from the server through
 * Volley POST requests and bound to an OrderInfoAdapter. onCreate tints the system bars, reads the
 * "title" extra and calls initView. initView wires the navigation bar, the refresh header and the
 * load-more footer, then creates the adapter and starts the first request. A refresh replaces the
 * whole list, while load more appends a page and sends the current row count as the "size"
 * parameter. Tapping the reminder text opens a web page in GoodsDetailActivity.
 */
package com.velrira.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderList;
import com.velrira.home.activity.GoodsDetailActivity;
import com.velrira.mine.adapter.OrderInfoAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;
import com.velrira.widget.NavigateBar.OnLeftButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;
import zrc.widget.ZrcListView.OnStartListener;

/**
 * @Description:我的礼单类
 */
public class MyGiftActivity extends BaseActivity implements OnClickListener {
	
	private NavigateBar mNavigateBar;

	/**
	 * Screen title from the launching intent's "title" extra; null if the extra was not set.
	 */
	private String title;
	private ZrcListView listView;
	/**
	 * Orders the adapter shows. Every successful refresh reassigns this field and hands it to the
	 * adapter through setmDatas, so loadMoreDatas always appends to the list the adapter holds.
	 */
	private List<LJJOrder> datas;
	private OrderInfoAdapter adapter;

	/**
	 * Spinner shown only when a refresh starts with no rows; later refreshes rely on the pull
	 * header instead.
	 */
	private ProgressBar loading;
	
	/**
	 * Clickable text whose clicks go to this activity's onClick.
	 */
	private TextView txtTimeRemeber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift);
		
		SystemBarTintManager tintManager =new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));

		title = getIntent().getStringExtra("title");

		initView();

	}

	private void initView() {

		mNavigateBar = (NavigateBar) findViewById(R.id.my_gift_navigate_bar);
		mNavigateBar.setTitle(title);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});

		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		listView = (ZrcListView) findViewById(R.id.my_gift_listview);
		
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		
		// Extra header inflated without a parent and placed above the orders; the list counts it
		// as a row.
		View view = LayoutInflater.from(this).inflate(R.layout.my_gift_header_view, null);
		listView.addHeaderView(view);
		
		// Pulling down reloads the first page through requestDatas.
		listView.setOnRefreshStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				requestDatas();
			}
		});

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.nvg_background));
        listView.setFootable(footer);
        // Reaching the footer fetches the next page through loadMoreDatas.
        listView.setOnLoadMoreStartListener(new OnStartListener(){
              @Override
              public void onStart() {
                  loadMoreDatas();
              }
             
        });
        
        txtTimeRemeber = (TextView) findViewById(R.id.my_gift_time_remeber);
        txtTimeRemeber.setOnClickListener(this);
        
        loading = (ProgressBar) findViewById(R.id.loading);

		// initDatas must run first, because requestDatas reads datas.size() and its response
		// handler uses the adapter.
		initDatas();
		requestDatas();

	}
	
	/**
	 * Sets what the list shows when it has no rows: an image and a message whose button closes the
	 * screen. It is set after every successful refresh, so it is ready whenever the returned list
	 * is empty.
	 */
	private void setListEmptyShow() {
		listView.setEmptyView(R.drawable.empty_saleoff, "您还没有礼单", getString(R.string.empty_operate), new ZrcListView.EmptyViewButtonClickListener() {
			
			@Override
			public void emptyViewButtonClickListener(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Failure variant of the empty view; its button retries requestDatas instead of closing the
	 * screen.
	 */
	private void setListFailShow() {
		listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail), getString(R.string.refresh), new ZrcListView.EmptyViewButtonClickListener() {
			
			@Override
			public void emptyViewButtonClickListener(View v) {
				requestDatas();
			}
		});
	}

	private void initDatas() {
		datas = new ArrayList<LJJOrder>();
		// The adapter gets null as its third argument and the hide_record string as its fourth.
		adapter = new OrderInfoAdapter(this, datas,null,getString(R.string.hide_record));
		listView.setAdapter(adapter);
	}

	/**
	 * Reloads the list from the start, replacing any rows already shown, and reports the outcome
	 * to the list's refresh state.
	 */
	protected void requestDatas() {
		// On the first load the spinner is shown and the empty view is cleared, so no empty or
		// failure message sits under the spinner.
		if (datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
			listView.setEmptyView(null);
		}
		
		GsonRequest<LJJOrderList> getOrdersRequest = new GsonRequest<LJJOrderList>(
				Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjOrder/getOrders.do",
				LJJOrderList.class, new Listener<LJJOrderList>() {

					@Override
					public void onResponse(LJJOrderList orderList) {
						
						loading.setVisibility(View.GONE);
						
						// A null parsed response is handled the same way as a network error.
						if (orderList == null) {
							listView.setRefreshFail();
							setListFailShow();
						} else {
							
							// The returned list replaces the field by reference; nothing is copied
							// into the old list.
							datas = orderList.getOrders();
							
							adapter.setmDatas(datas);
							adapter.notifyDataSetChanged();
							listView.setRefreshSuccess();
							
							// a full first page means more orders may follow
							if (datas.size() > 9) {
								listView.startLoadMore();
							}
							
							// Registered even when rows exist, so it is ready if a later refresh
							// returns nothing.
							setListEmptyShow();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						// Logs the error under the name of the anonymous listener class.
						Log.e(getClass().getName(), error.toString());
						listView.setRefreshFail();
						setListFailShow();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Request parameters. A null AppState.currentUser would throw here, so a user must
				// be logged in before this screen loads.
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", AppState.currentUser.getId());
				// Fixed filter value that loadMoreDatas also sends; both must stay the same for
				// the pages to belong to one list.
				maps.put("orderstate","40");
				// A count of 0 asks for the list from its start.
				maps.put("size","0");
				return maps;
			}
		};
		LJJApplication.mQueue.add(getOrdersRequest);
	}

	/**
	 * Fetches the next page and appends it. A null or empty page ends load more, and an error also
	 * stops it, with only a log entry.
	 */
	protected void loadMoreDatas() {
		GsonRequest<LJJOrderList> getMoreOrdersRequest = new GsonRequest<LJJOrderList>(
				Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjOrder/getOrders.do",
				LJJOrderList.class, new Listener<LJJOrderList>() {

					@Override
					public void onResponse(LJJOrderList orderList) {
						
						if (orderList != null && orderList.getOrders().size() != 0) {
							
							// Appends to the same list the adapter holds, so notifyDataSetChanged
							// is enough to show the new rows.
							datas.addAll(orderList.getOrders());
							adapter.notifyDataSetChanged();
							listView.setLoadMoreSuccess();
							
						} else {
							listView.stopLoadMore();
						}
						
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						listView.stopLoadMore();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", AppState.currentUser.getId());
				maps.put("orderstate","40");
				// Sends the number of rows already shown as the offset. For example, with 10 rows
				// it sends "10"; after 8 more are appended, the next call sends "18". Volley reads
				// this when it builds the request body.
				maps.put("size",datas.size()+"");
				return maps;
			}
		};
		LJJApplication.mQueue.add(getMoreOrdersRequest);
	}

	@Override
	public void onClick(View v) {
		// Only txtTimeRemeber registers this listener, so every click here opens the web page,
		// passing the title and actionUrl extras.
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("title", "淘宝订单");
		intent.putExtra("actionUrl", "http://h5.m.taobao.com/mlapp/olist.html");
		startActivity(intent);
	}
	
}
