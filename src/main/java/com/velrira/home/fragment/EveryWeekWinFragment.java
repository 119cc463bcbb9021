/*
 * Shows this week's prize winners in a pull-to-refresh list, then pages backwards one seven-day
 * window at a time. A refresh runs requestDatas, which posts a request covering the start of the
 * current week through today. Its response replaces the list through initAwardDatas, which fetches
 * more when fewer than 15 rows exist. Load-more runs moreAwardRequest, which appends the window
 * just before the previous one. The calendar cursor c and the dates stDate and edDate are written
 * in getParams and read in the response callbacks, so each page's summary row carries the dates it
 * was requested with.
 */
package com.velrira.home.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.AppRequest;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJAward;
import com.velrira.bean.LJJAwardList;
import com.velrira.home.adapter.AwardAdapter;
import com.velrira.utils.GsonRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@SuppressLint("SimpleDateFormat")
public class EveryWeekWinFragment extends BaseFragment {
	
	private ProgressBar loading;
	private ZrcListView listView;
	private AwardAdapter adapter;
	private List<LJJAward> datas;
	/**
	 * Start and end dates of the latest request, as "yyyy-MM-dd", copied into the summary row each
	 * response adds.
	 */
	private String stDate ;
	private String edDate ;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Paging cursor holding the start of the last requested window. It is first assigned in
	 * requestDatas' getParams, so moreAwardRequest needs that request to have built its parameters
	 * first.
	 */
	private Calendar c;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_everyweek_win, null);
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		listView = (ZrcListView) contentView.findViewById(R.id.every_week_listview);
		// 设置下拉刷新的样式
		SimpleHeader header = new SimpleHeader(getActivity());
		listView.setHeadable(header);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		// 设置下拉刷新监听器
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			public void onStart() {
				requestDatas();
			}
		});
		
		// 设置加载更多的样式
		SimpleFooter footer = new SimpleFooter(getActivity());
		listView.setFootable(footer);

		// 设置加载更多的监听器
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			public void onStart() {
				moreAwardRequest();
			}
		});
		
		datas = new ArrayList<LJJAward>();
		adapter = new AwardAdapter(getActivity(), datas);
		listView.setAdapter(adapter);
		
		loading = (ProgressBar) contentView.findViewById(R.id.loading);
	}

	@Override
	public void requestDatas() {
		// The spinner appears only while the list is still empty; later refreshes rely on the pull
		// header instead.
		if(loading != null && datas.size() == 0 ){
			loading.setVisibility(View.VISIBLE);
		}
		//中奖人数
		GsonRequest<LJJAwardList> awardDatasRequest  = new GsonRequest<LJJAwardList>(
				Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjAward/getAwards.do", LJJAwardList.class,
				new Response.Listener<LJJAwardList>() {
					@Override
					public void onResponse(LJJAwardList awards) {
						loading.setVisibility(View.GONE);
						if (awards == null) {
							listView.setRefreshFail();
						} else {
							// Summary row placed at index 0: the user id field holds the start
							// date, the action id field holds the end date, and the award text
							// holds the count of real awards, taken before the row is inserted.
							LJJAward ttAward = new LJJAward();
							ttAward.setUserid(stDate);
							ttAward.setActionid(edDate);
							ttAward.setAward("一周中奖人数 " + awards.getAwards().size());
							awards.getAwards().add(0, ttAward);
							initAwardDatas(awards.getAwards());
							listView.setRefreshSuccess();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						Log.e(getClass().getName(), error.toString());
						listView.setRefreshFail();
						AppRequest.networkErrorWarning(getActivity());
					}
				}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				Date endDate = new Date();
				c = Calendar.getInstance();
				c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				// Goes back to the start of this week (Sunday, DAY_OF_WEEK 1): on a Wednesday it
				// steps back 3 days.
				c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
				Date startDate = c.getTime();
				stDate = sdf.format(startDate);
				edDate = sdf.format(endDate);
				map.put("startdate", stDate);
				map.put("enddate", edDate);
				return map;
			}
		};
		LJJApplication.mQueue.add(awardDatasRequest);
	}
	
	public void moreAwardRequest() {
		//中奖名单
		GsonRequest<LJJAwardList> moreAwardDatasRequest  = new GsonRequest<LJJAwardList>(
				Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjAward/getAwards.do", LJJAwardList.class,
				new Response.Listener<LJJAwardList>() {
					@Override
					public void onResponse(LJJAwardList awards) {
						// Paging stops on a null body or once the cursor's year falls below 2015.
						if (awards!=null &&c.get(Calendar.YEAR) >=2015) {
							LJJAward ttAward = new LJJAward();
							ttAward.setUserid(stDate);
							ttAward.setActionid(edDate);
							ttAward.setAward("一周中奖人数 " + awards.getAwards().size());
							awards.getAwards().add(0, ttAward);
							datas.addAll(awards.getAwards());
							adapter.notifyDataSetChanged();
							listView.setLoadMoreSuccess();
							// Keeps loading automatically while the list has more than two rows
							// and this page held at least one real award besides its summary row.
							if (datas.size() > 2&& awards.getAwards().size() > 1) {
								listView.startLoadMore();
							}
							
						}else {
							listView.stopLoadMore();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						listView.stopLoadMore();
						AppRequest.networkErrorWarning(getActivity());
					}
				}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				
				// Moves the cursor to the day before the previous window's start and makes that
				// the end date, then steps back 6 more days for the start. For example, a cursor
				// of 2015-03-08 gives an end of 2015-03-07 and a start of 2015-03-01. The lenient
				// Calendar turns day 0 into the last day of the previous month.
				c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1);
				Date endDate = c.getTime();
				c.add(Calendar.DAY_OF_MONTH, -6);
				
				Date startDate = c.getTime();
				stDate = sdf.format(startDate);
				edDate = sdf.format(endDate);
				map.put("startdate", stDate);
				map.put("enddate", edDate);
				return map;
			}
		};
		LJJApplication.mQueue.add(moreAwardDatasRequest);
	}
	
	protected void initAwardDatas(List<LJJAward> awards) {
		if (awards.size() > 0) {
			// The response list becomes the backing list and is handed to the adapter, so later
			// pages append to the same list.
			datas = awards;
			adapter.setmDatas(datas);
			adapter.notifyDataSetChanged();
			listView.startLoadMore();
		}
		// Counts include the summary row. Below 15 rows the footer is stopped and the previous
		// week is fetched directly instead of waiting for the user to scroll.
		if (datas.size() < 15) {
			listView.stopLoadMore();
			moreAwardRequest();
		}
	}
}
