/*
 * Lists the current user's discount coupons, reloading on pull-to-refresh and loading further
 * pages at the end of the list. onCreate tints the bars and reads the "title" extra, and initView
 * wires the refresh and load-more listeners to requestDatas and loadMoreDatas before sending the
 * first request. Rows are not clickable, because no item click listener is set. requestDatas swaps
 * in a fresh list, and loadMoreDatas appends to it, using the current count as the "size" offset.
 */
package com.velrira.mine.activity;

import android.content.Intent;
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
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJDiscount;
import com.velrira.bean.LJJDiscountList;
import com.velrira.mine.adapter.DiscountInfoAdapter;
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

public class MyDiscountActivity extends BaseActivity {
	private NavigateBar mNavigateBar;
	private ZrcListView listView;
	private ProgressBar loading;
	/**
	 * Backing list the adapter renders; it is replaced on each full reload and appended to on
	 * load-more.
	 */
	private List<LJJDiscount> datas;
	private DiscountInfoAdapter adapter;
	/**
	 * Navigation bar title from the launching Intent's "title" extra.
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_discount);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(
				R.color.nvg_background));
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		initView();
	}

	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.my_discount_navigate_bar);
		mNavigateBar.setTitle(title);
		mNavigateBar.getTitle().setTextColor(
				getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("",
				new NavigateBar.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						finish();
					}
				});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(
				R.color.nvg_background_two));
		listView = (ZrcListView) findViewById(R.id.my_discount_listview);
		// 头
		SimpleHeader header = new SimpleHeader(this);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		listView.setHeadable(header);
		// 尾
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.nvg_background));
		listView.setFootable(footer);
		// 刷新监听
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestDatas();
			}
		});
		// 加载更多监听
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMoreDatas();
			}
		});
		loading = (ProgressBar) findViewById(R.id.loading);
		initAdapter();
		requestDatas();
	}

	private void setListEmptyShow() {
		listView.setEmptyView(R.drawable.empty_giftcar, "您还没有优惠卷",
				getString(R.string.empty_operate),
				new ZrcListView.EmptyViewButtonClickListener() {
					@Override
					public void emptyViewButtonClickListener(View v) {
						finish();
					}
				});
	}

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

	private void initAdapter() {
		datas = new ArrayList<LJJDiscount>();
		adapter = new DiscountInfoAdapter(this, datas);
		listView.setAdapter(adapter);
		// Sets the empty state before any request runs; requestDatas clears it right away while
		// the list is empty, so the spinner shows instead.
		setListEmptyShow();
	}

	protected void requestDatas() {
		// The spinner is shown only for an empty list; a pull-to-refresh over existing coupons
		// relies on the header's own indicator.
		if (datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
			listView.setEmptyView(null);
		}
		GsonRequest<LJJDiscountList> getDiscountsRequest = new GsonRequest<LJJDiscountList>(
				Request.Method.POST,
				"http://203.0.113.10/ShopServer/ljjDiscount/getByUserId.do",
				LJJDiscountList.class, new Response.Listener<LJJDiscountList>() {
					@Override
					public void onResponse(LJJDiscountList discountsList) {
						loading.setVisibility(View.GONE);
						// A null result counts as a failed load and switches the empty view to the
						// retry state.
						if (discountsList == null) {
							listView.setRefreshFail();
							setListFailShow();
							return;
						}
						// The adapter is handed the new list instance, because later appends in
						// loadMoreDatas write to this one.
						datas = discountsList.getDiscounts();
						adapter.setmDatas(datas);
						adapter.notifyDataSetChanged();
						listView.setRefreshSuccess();
						setListEmptyShow();
						// More than nine coupons starts load-more at once; a response of exactly 9
						// leaves paging off.
						if (datas.size() > 9) {
							listView.startLoadMore();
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
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				// Requires AppState.currentUser to be set by the time Volley builds the request
				// body.
				maps.put("userid", AppState.currentUser.getId());
				// Offset zero asks for the first batch on every full reload.
				maps.put("size", "0");
				return maps;
			}
		};
		LJJApplication.mQueue.add(getDiscountsRequest);
	}

	protected void loadMoreDatas() {
		// Only appends; the spinner and the empty view are left as they are.
		GsonRequest<LJJDiscountList> moreDiscountsRequest = new GsonRequest<LJJDiscountList>(
				Request.Method.POST,
				"http://203.0.113.10/ShopServer/ljjDiscount/getByUserId.do",
				LJJDiscountList.class, new Response.Listener<LJJDiscountList>() {
					@Override
					public void onResponse(LJJDiscountList discountsList) {
						// A null or empty batch ends paging quietly, and a failed page here only
						// logs and stops load-more.
						if (discountsList == null
								|| discountsList.getDiscounts().size() == 0) {
							listView.stopLoadMore();
							return;
						}
						datas.addAll(discountsList.getDiscounts());
						adapter.notifyDataSetChanged();
						listView.setLoadMoreSuccess();
					}
				}, new Response.ErrorListener() {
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
				// The offset equals the number of coupons already loaded, read when Volley builds
				// the body; for example, after 10 are shown this sends "10".
				maps.put("size", "" + datas.size());
				return maps;
			}
		};
		LJJApplication.mQueue.add(moreDiscountsRequest);
	}
}
