/*
 * Shows the user's store page with two tabs, the works they have sold and their cash-withdrawal
 * requests, plus their current withdrawable earnings. Both tabs share one pull-to-refresh
 * ZrcListView and switch between two adapters, with currentIndex choosing which server list to
 * fetch. requestDatas always fetches the wallet and then the first page of the active tab.
 * loadMoreDatas asks for the next page by sending the list's current length as the "size" offset.
 * Each response swaps the list's empty view between an empty placeholder and a retry placeholder.
 */
package com.velrira.customizedgroup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJApplyCash;
import com.velrira.bean.LJJApplyCashList;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJCustomizedList;
import com.velrira.bean.LJJWallet;
import com.velrira.customized.activity.CustomizedDetailActivity;
import com.velrira.customizedgroup.activity.ApplyCashActivity;
import com.velrira.customizedgroup.adapter.ApplyCashAdapter;
import com.velrira.customizedgroup.adapter.SaledInfoAdapter;
import com.velrira.utils.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;
import zrc.widget.ZrcListView.EmptyViewButtonClickListener;

public class StoreFragment extends BaseFragment implements OnClickListener{
	/**
	 * Tab labels in tab order: index 0 is the sales list and index 1 is the cash list, matching
	 * the values used for currentIndex.
	 */
	private TextView[] menus;
	private Button btnApplyCash;
	private ApplyCashAdapter adapterApplyCash;
	private SaledInfoAdapter adapterSaled;
	/**
	 * Active tab index, 0 for sales and 1 for cash. It decides which URL requestDatas and
	 * loadMoreDatas call and whether item clicks open a detail page.
	 */
	private int currentIndex;
	/**
	 * Cash records last loaded, also read by loadMoreDatas as the paging offset and by onClick to
	 * decide whether the cash tab still needs a first fetch.
	 */
	private List<LJJApplyCash> cashDatas;
	private List<LJJCustomized> saledDatas;
	private TextView tvNowEarn;
	/**
	 * Latest wallet from the server; it stays null until the first wallet response arrives.
	 */
	private LJJWallet wallet;
	private ZrcListView listView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_stroe, null);
		initView(contentView);
		return contentView;
	}

	/**
	 * Binds the views, wires the tab and button clicks and the refresh and load-more callbacks,
	 * then builds both adapters. The list must already be found before initAdapter runs, because
	 * initAdapter attaches the sales adapter to it.
	 */
	private void initView(View contentView) {
		//设置可以获取现金的金额
		tvNowEarn = (TextView) contentView.findViewById(R.id.stroe_now_earning);
		tvNowEarn.setOnClickListener(this);
		//申请提现按钮
		btnApplyCash = (Button) contentView.findViewById(R.id.stroe_please_cash);
		btnApplyCash.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ApplyCashActivity.class);
				// Hands over whatever wallet the last requestDatas call stored.
				intent.putExtra("wallet", wallet);
				startActivity(intent);
			}
		});
		//初始化菜单
		//获取销售信息的menu和获得现金的menu
		menus = new TextView[2];
		menus[0]=(TextView) contentView.findViewById(R.id.stroe_sale_list);
		menus[1]=(TextView) contentView.findViewById(R.id.stroe_getcash_list);
		for (int i = 0; i < menus.length; i++) {
			menus[i].setOnClickListener(this);
		}
		// 设置ListView
		listView = (ZrcListView) contentView.findViewById(R.id.stroe_listview);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(getActivity());
		listView.setHeadable(header);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		// 设置下拉刷新事件（可选）
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// A pull-down reloads only the active tab's first page, together with the wallet.
				requestDatas();
			}
		});
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(getActivity());
		listView.setFootable(footer);
		// 设置加载更多事件（必须）
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load-more is only started by the list itself or by initSaledDatas and
				// initCashDatas once a first page holds more than nine items.
				loadMoreDatas();
			}
		});
		
		initAdapter();
	}

	/**
	 * Empty state for the sales tab; its button closes the hosting activity instead of retrying.
	 */
	private void setListEmptyShow(){
		listView.setEmptyView(R.drawable.empty_collection, "您还没有设计作品信息", getString(R.string.empty_operate), new EmptyViewButtonClickListener() {
			
			@Override
			public void emptyViewButtonClickListener(View v) {
				getActivity().finish();
			}
		});
	}
	
	/**
	 * The cash tab's empty state has no button, so passing null text and a null listener leaves
	 * nothing to tap.
	 */
	private void setCashListEmptyShow(){
		listView.setEmptyView(R.drawable.empty_giftcar, "您还没有提现信息", null, null);
	}
	
	/**
	 * Failure state shared by both tabs; its button reruns requestDatas, which reloads whichever
	 * tab is active at that moment.
	 */
	private void setListFailShow(){
		listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail), getString(R.string.refresh), new EmptyViewButtonClickListener() {
			
			@Override
			public void emptyViewButtonClickListener(View v) {
				requestDatas();
			}
		});
	}

	/**
	 * Both backing lists start empty, and the sales adapter is shown first to match currentIndex
	 * 0.
	 */
	private void initAdapter() {
		saledDatas = new ArrayList<LJJCustomized>();
		adapterSaled = new SaledInfoAdapter(getActivity(),saledDatas);
		
		cashDatas = new ArrayList<LJJApplyCash>();
		adapterApplyCash = new ApplyCashAdapter(getActivity(),cashDatas);
		listView.setAdapter(adapterSaled);
		currentIndex=0;
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener(){

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// Cash rows have no detail page, so a click on them is ignored; position indexes
				// saledDatas, the list last handed to the sales adapter.
				if (currentIndex==0) {
					Intent intent = new Intent(getActivity(), CustomizedDetailActivity.class);
					intent.putExtra("customizedId", saledDatas.get(position).getId());
					startActivity(intent);
				}
			}
			
		});
	}
	

	@Override
	public void requestDatas() {
		// Clears the current placeholder before the requests go out; each response or error
		// installs a new one.
		listView.setEmptyView(null);
		// 加载用户的信息(主要为了得到可提现金额)
		GsonRequest<LJJWallet> requestWallets = new GsonRequest<LJJWallet>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjWallet/getByUserId.do",
				LJJWallet.class, new Listener<LJJWallet>() {

					@Override
					public void onResponse(LJJWallet response) {
						if (response != null) {
							wallet = response;
							// The wallet is refreshed on every reload, whichever tab is active.
							tvNowEarn.setText("￥ "+Float.valueOf(wallet.getEarnmoney()));
						} 
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
					}

				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The user id is read when the request body is built, so AppState.currentUser must
				// be set by then.
				map.put("userid", AppState.currentUser.getId());
				return map;
			}
		};
		LJJApplication.mQueue.add(requestWallets);
		//不同界面请求不同的数据
		if (currentIndex==0) {
			GsonRequest<LJJCustomizedList> requestDatas = new GsonRequest<LJJCustomizedList>(Method.POST,
					"http://203.0.113.10/VelriRaServer/ljjCustomized/getCustomizedsByUserId.do",
					LJJCustomizedList.class, new Listener<LJJCustomizedList>() {

						@Override
						public void onResponse(LJJCustomizedList response) {
							if (response == null) {
								listView.setRefreshFail();
								setListFailShow();
							} else {
								// A successful first page replaces the whole sales list, so
								// refreshing drops pages added by earlier load-more calls.
								initSaledDatas(response.getCustomizeds());
								listView.setRefreshSuccess();
								setListEmptyShow();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(getClass().getName(), error.toString());
							listView.setRefreshFail();
							setListFailShow();
						}

					}) {
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", AppState.currentUser.getId());
					// An offset of 0 asks for the first page; loadMoreDatas sends the current item
					// count instead.
					map.put("size", "0");
					return map;
				}
			};
			LJJApplication.mQueue.add(requestDatas);
		} else {
			GsonRequest<LJJApplyCashList> requestDatas = new GsonRequest<LJJApplyCashList>(Method.POST,
					"http://203.0.113.10/VelriRaServer/ljjApplyCash/getApplyCashes.do",
					LJJApplyCashList.class, new Listener<LJJApplyCashList>() {

						@Override
						public void onResponse(LJJApplyCashList response) {
							if (response == null) {
								listView.setRefreshFail();
								setListFailShow();
							} else {
								initCashDatas(response.getApplyCashes());
								listView.setRefreshSuccess();
								setCashListEmptyShow();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(getClass().getName(), error.toString());
							listView.setRefreshFail();
							setListFailShow();
						}

					}) {
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", AppState.currentUser.getId());
					map.put("size", "0");
					return map;
				}
			};
			LJJApplication.mQueue.add(requestDatas);
		}
		
		

	}

	/**
	 * Appends the next page to the active tab. The offset is the number of rows already held, so
	 * with 10 sales loaded the request sends size=10.
	 */
	protected void loadMoreDatas() {
		//不同界面加载不同的数据
		if (currentIndex==0) {
			GsonRequest<LJJCustomizedList> requestMoreDatas = new GsonRequest<LJJCustomizedList>(Method.POST,
					"http://203.0.113.10/VelriRaServer/ljjCustomized/getCustomizedsByUserId.do",
					LJJCustomizedList.class, new Listener<LJJCustomizedList>() {

						@Override
						public void onResponse(LJJCustomizedList response) {
							// Both a null body and a page with no rows end load-more.
							if (response == null || response.getCustomizeds().size() == 0) {
								listView.stopLoadMore();
								setListFailShow();
							} else {
								// Rows are appended to the adapter's own list rather than
								// replaced, so earlier pages stay visible.
								adapterSaled.getmDatas().addAll(response.getCustomizeds());
								adapterSaled.notifyDataSetChanged();
								listView.setLoadMoreSuccess();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(getClass().getName(), error.toString());
							listView.stopLoadMore();
							setListFailShow();
						}

					}) {
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", AppState.currentUser.getId());
					// Read when the request is built; saledDatas is the list last passed to the
					// adapter by initSaledDatas, so its size counts the rows shown on this tab.
					map.put("size", saledDatas.size()+"");
					return map;
				}
			};
			LJJApplication.mQueue.add(requestMoreDatas);
		} else {
			GsonRequest<LJJApplyCashList> requestMoreDatas = new GsonRequest<LJJApplyCashList>(Method.POST,
					"http://203.0.113.10/VelriRaServer/ljjApplyCash/getApplyCashes.do",
					LJJApplyCashList.class, new Listener<LJJApplyCashList>() {

						@Override
						public void onResponse(LJJApplyCashList response) {
							if (response == null || response.getApplyCashes().size() == 0) {
								listView.stopLoadMore();
								setListFailShow();
							} else {
								adapterApplyCash.getmDatas().addAll(response.getApplyCashes());
								adapterApplyCash.notifyDataSetChanged();
								listView.setLoadMoreSuccess();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(getClass().getName(), error.toString());
							listView.stopLoadMore();
							setListFailShow();
						}

					}) {
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", AppState.currentUser.getId());
					map.put("size", cashDatas.size()+"");
					return map;
				}
			};
			LJJApplication.mQueue.add(requestMoreDatas);
		}
		
	}

	/**
	 * Takes over the server's list as the cash tab's data and points the adapter at it.
	 */
	protected void initCashDatas(List<LJJApplyCash> datas) {
		cashDatas = datas;
		// A first page of ten or more rows is treated as possibly incomplete and starts load-more
		// at once; nine or fewer, for example 7, leaves load-more idle.
		if (cashDatas.size()>9) {
			listView.startLoadMore();
		}
		adapterApplyCash.setmDatas(cashDatas);
		adapterApplyCash.notifyDataSetChanged();
	}
	

	private void initSaledDatas(List<LJJCustomized> datas) {
		saledDatas = datas;
		// Same threshold as the cash tab: more than nine sold items starts fetching the next page
		// immediately.
		if (saledDatas.size()>9) {
			listView.startLoadMore();
		}
		adapterSaled.setmDatas(saledDatas);
		adapterSaled.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Highlights the tapped tab and greys the others; only a view whose id matches a tab
		// changes currentIndex, so a tap on the earnings text leaves the active tab unchanged.
		for (int i = 0; i < menus.length; i++) {
			if (v.getId()==menus[i].getId()) {
				menus[i].setTextColor(getActivity().getResources().getColor(R.color.nvg_background));
				currentIndex = i;
			} else {
				menus[i].setTextColor(getActivity().getResources().getColor(R.color.black));
			}
		}
		switch (v.getId()) {
		case R.id.stroe_sale_list:
			// The sales tab is not refetched on switch; it shows the rows already loaded.
			listView.setAdapter(adapterSaled);
			adapterSaled.notifyDataSetChanged();
			
			break;
		case R.id.stroe_getcash_list:
			// The cash tab is fetched lazily the first time it is opened while still empty;
			// currentIndex is already 1 here, so requestDatas loads the cash list.
			if (cashDatas.size()==0) {
				requestDatas();
			}
			listView.setAdapter(adapterApplyCash);
			adapterApplyCash.notifyDataSetChanged();
			break;
		default:
			break;
		}
		
	}

}
