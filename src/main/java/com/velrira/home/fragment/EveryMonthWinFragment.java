/*
 * Shows a pull-to-refresh list of awards grouped by month, newest month first. A refresh loads the
 * current month up to today and replaces the list. Load-more walks back one month per request,
 * using the shared calendar field that each request's getParams moves and each response reads.
 * Each month's block starts with a synthetic LJJAward header row that holds the date range and a
 * count of that month's awards.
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
import com.android.volley.Request.Method;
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
public class EveryMonthWinFragment extends BaseFragment {

	private AwardAdapter adapter;
	private ZrcListView listView;
	private List<LJJAward> datas;
	private ProgressBar loading;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String edDate;
	private String stDate;
	/**
	 * Set inside getParams when a request is built, then read by the response listeners. After a
	 * refresh it sits on the 1st of the current month, and each load-more moves it to the 1st of
	 * the month before.
	 */
	private Calendar calendar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_everymonth_win,
				null);
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		listView = (ZrcListView) contentView
				.findViewById(R.id.every_month_listview);
		// 设置头部
		SimpleHeader header = new SimpleHeader(getActivity());
		listView.setHeadable(header);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestDatas();
			}
		});

		// 设置底部
		SimpleFooter footer = new SimpleFooter(getActivity());
		listView.setFootable(footer);
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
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
		// The spinner shows only while the list is still empty; later refreshes rely on the list
		// header instead.
		if (loading != null && datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
		}
		GsonRequest<LJJAwardList> awardDatasRequest = new GsonRequest<LJJAwardList>(
				Method.POST, "http://203.0.113.1/AppServer/ljjAward/getAwards.do",
				LJJAwardList.class, new Response.Listener<LJJAwardList>() {
					@Override
					public void onResponse(LJJAwardList awards) {
						loading.setVisibility(View.GONE);
						if (awards == null) {
							listView.setRefreshFail();
						} else {
							// In this header row, userid and actionid carry the month's start and
							// end date strings rather than ids.
							LJJAward ttAward = new LJJAward();
							ttAward.setUserid(stDate);
							ttAward.setActionid(edDate);
							// Calendar.MONTH is zero-based, hence the + 1. The count is read
							// before the header row is inserted, so it counts real awards only.
							ttAward.setAward((calendar.get(Calendar.MONTH) + 1)
									+ "月中奖人数 " + awards.getAwards().size());
							awards.getAwards().add(0, ttAward);
							initAwardDatas(awards.getAwards());
							listView.setRefreshSuccess();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						Log.e(getClass().getName(), error.toString());
						listView.setRefreshFail();
						AppRequest.networkErrorWarning(getActivity());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				Date endDate = new Date();
				// A fresh calendar is moved to day 1 of the current month, keeping the current
				// time of day, so startdate to enddate covers the month so far.
				calendar = Calendar.getInstance();
				calendar.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), 1);
				Date startDate = calendar.getTime();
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

		GsonRequest<LJJAwardList> moreAwardDatasRequest = new GsonRequest<LJJAwardList>(
				Method.POST, "http://203.0.113.1/AppServer/ljjAward/getAwards.do",
				LJJAwardList.class, new Response.Listener<LJJAwardList>() {
					@Override
					public void onResponse(LJJAwardList awards) {
						// The year check reads the calendar after getParams stepped it back, so a
						// month before 2015 ends paging without adding rows.
						if (awards == null || calendar.get(Calendar.YEAR) < 2015) {
							listView.stopLoadMore();
						} else {
							LJJAward ttAward = new LJJAward();
							ttAward.setUserid(stDate);
							ttAward.setActionid(edDate);
							ttAward.setAward((calendar.get(Calendar.MONTH) + 1)
									+ "月中奖人数 " + awards.getAwards().size());
							awards.getAwards().add(0, ttAward);
							datas.addAll(awards.getAwards());
							adapter.notifyDataSetChanged();
							listView.setLoadMoreSuccess();
							// Another load-more is started only when this month had at least one
							// award besides its header row and the list holds more than two rows.
							if (datas.size() > 2
									&& awards.getAwards().size() > 1) {
								listView.startLoadMore();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						listView.stopLoadMore();
						AppRequest.networkErrorWarning(getActivity());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// step back to the last day of the previous month
				calendar.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE) - 1);
				// Example: from the 1st of month M, day 0 rolls back leniently to the last day of
				// M-1, which becomes enddate. The next set lands on the 1st of M-1 for startdate.
				// requestDatas must have built its request first, so that calendar is set and sits
				// on day 1.
				Date endDate = calendar.getTime();
				calendar.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), 1);
				Date startDate = calendar.getTime();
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
			// The server's list becomes the list the adapter holds, so later addAll calls in
			// moreAwardRequest grow what the adapter shows. When called from requestDatas it
			// always has at least the header row.
			datas = awards;
			adapter.setmDatas(datas);
			adapter.notifyDataSetChanged();
			listView.startLoadMore();
		}
		// With fewer than 15 rows, the previous month is fetched at once rather than through the
		// footer's load-more.
		if (datas.size() < 15) {
			listView.stopLoadMore();
			moreAwardRequest();
		}
	}
}
