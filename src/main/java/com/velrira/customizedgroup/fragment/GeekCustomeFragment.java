/*
 * Shows the user points ranking in a pull-to-refresh list with load-more paging. Pulling down
 * calls requestDatas, which posts size=0 and replaces the whole list through initDatas. Reaching
 * the end calls loadMoreDatas, which posts the current row count as size and appends the returned
 * users. The datas field is swapped for the response list on each refresh, so the field and the
 * adapter must be kept on the same list. Failures give the list a retry button that reruns
 * requestDatas.
 */
package com.velrira.customizedgroup.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJUser;
import com.velrira.bean.LJJUserList;
import com.velrira.customizedgroup.adapter.UserInfoAdapter;
import com.velrira.utils.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;
import zrc.widget.ZrcListView.EmptyViewButtonClickListener;

/**
 * 极客达人：用户积分排行
 */
public class GeekCustomeFragment extends BaseFragment {

	private ZrcListView listView;
	private UserInfoAdapter adapter;
	/**
	 * Starts as an empty list in initAdapter and is replaced by the server's list in initDatas;
	 * loadMoreDatas appends to whichever list is current.
	 */
	private List<LJJUser> datas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_da_ren_show, null);
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		listView = (ZrcListView) contentView.findViewById(R.id.da_ren_show_listview);
		// 设置下拉刷新的样式
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		listView.setHeadable(header);
		// 设置加载更多的样式
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(getResources().getColor(R.color.nvg_background));
		listView.setFootable(footer);
		// 下拉刷新事件
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestDatas();
			}
		});
		// 加载更多事件
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMoreDatas();
			}
		});
		initAdapter();
	}

	private void initAdapter() {
		datas = new ArrayList<LJJUser>();
		// The adapter starts with the same empty list, so no rows show until the first refresh.
		adapter = new UserInfoAdapter(getActivity(), datas, false);
		listView.setAdapter(adapter);
	}

	private void setListEmptyShow() {
		listView.setEmptyView(R.drawable.empty_collection, "还没有达人信息", null, null);
	}

	private void setListFailShow() {
		// The retry button repeats a full refresh from the start, not a load-more.
		listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail), getString(R.string.refresh), new EmptyViewButtonClickListener() {

			@Override
			public void emptyViewButtonClickListener(View v) {
				requestDatas();
			}
		});
	}

	/**
	 * 获取达人排行
	 */
	@Override
	public void requestDatas() {
		// Clears the previous empty or failure view so it is not shown while the request runs.
		listView.setEmptyView(null);
		GsonRequest<LJJUserList> userDatasRequest = new GsonRequest<LJJUserList>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjUser/getUserRank.do",
				LJJUserList.class, new Listener<LJJUserList>() {

					@Override
					public void onResponse(LJJUserList userList) {
						// A null body counts as a failure, the same as a network error.
						if (userList == null) {
							listView.setRefreshFail();
							setListFailShow();
						} else {
							initDatas(userList.getUserDatas());
							listView.setRefreshSuccess();
							// Registered after a successful load, so an empty ranking gets the
							// no-data placeholder rather than the failure one.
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
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// size 0 requests from the start, matching how loadMoreDatas sends the count
				// already held.
				map.put("size", "0");
				return map;
			}
		};
		LJJApplication.mQueue.add(userDatasRequest);
	}

	/**
	 * 加载更多达人
	 */
	protected void loadMoreDatas() {
		GsonRequest<LJJUserList> moreUserDatasRequest = new GsonRequest<LJJUserList>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjUser/getUserRank.do",
				LJJUserList.class, new Listener<LJJUserList>() {

					@Override
					public void onResponse(LJJUserList userList) {
						// A null or empty page ends loading more and leaves the list unchanged.
						if (userList == null || userList.getUserDatas().size() == 0) {
							listView.stopLoadMore();
						} else {
							datas.addAll(userList.getUserDatas());
							adapter.notifyDataSetChanged();
							listView.setLoadMoreSuccess();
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
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Read when the request body is built, so with 10 users shown it posts size=10 and
				// the returned rows are appended after them.
				map.put("size", datas.size() + "");
				return map;
			}
		};
		LJJApplication.mQueue.add(moreUserDatasRequest);
	}

	/**
	 * 初始化列表数据
	 */
	protected void initDatas(List<LJJUser> list) {
		datas = list;
		// Load-more starts at once only when the first page has 10 or more users; with 7 users the
		// footer is not triggered.
		if (datas.size() > 9) {
			listView.startLoadMore();
		}
		// The adapter must be given the new list too, since datas no longer refers to the list it
		// was built with.
		adapter.setmDatas(datas);
		adapter.notifyDataSetChanged();
	}
}
