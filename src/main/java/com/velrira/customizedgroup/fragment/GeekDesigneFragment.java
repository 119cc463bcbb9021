/*
 * Shows the designer ranking in a pull-to-refresh list with load-more paging, and opens
 * MyStoreActivity for a tapped designer. Pulling down runs requestDatas, which posts size=0 and
 * replaces the list through initDatas. Reaching the end runs loadMoreDatas, which posts the
 * current count and appends the next designers. The datas field is shared by the adapter, the
 * click listener and the paging requests, and is swapped for each fresh response list. Failures
 * show a retry view that restarts from the first page.
 */
package com.velrira.customizedgroup.fragment;

import android.content.Intent;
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
import com.velrira.bean.LJJDesigner;
import com.velrira.bean.LJJDesignerList;
import com.velrira.customizedgroup.activity.MyStoreActivity;
import com.velrira.customizedgroup.adapter.DesigneUserInfoAdapter;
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
 * 极客设计师：设计师排行及其作品
 */
public class GeekDesigneFragment extends BaseFragment {

	private ZrcListView listView;
	private DesigneUserInfoAdapter adapter;
	/**
	 * Replaced by the response list in initDatas and appended to by loadMoreDatas; the click
	 * listener and the size parameter always read its current value.
	 */
	private List<LJJDesigner> datas;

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
		datas = new ArrayList<LJJDesigner>();
		adapter = new DesigneUserInfoAdapter(getActivity(), datas);
		listView.setAdapter(adapter);
		// 点击设计师进入其店铺
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), MyStoreActivity.class);
				// Passes the LJJDesigner object itself as the "designer" extra for
				// MyStoreActivity.
				intent.putExtra("designer", datas.get(position));
				startActivity(intent);
			}
		});
	}

	private void setListEmptyShow() {
		listView.setEmptyView(R.drawable.empty_focus, "还没有设计师信息", null, null);
	}

	private void setListFailShow() {
		// Retry repeats a full refresh from the first designer rather than a load-more.
		listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail), getString(R.string.refresh), new EmptyViewButtonClickListener() {

			@Override
			public void emptyViewButtonClickListener(View v) {
				requestDatas();
			}
		});
	}

	/**
	 * 获取设计师排行
	 */
	@Override
	public void requestDatas() {
		// Clears any earlier empty or failure view before the request is sent.
		listView.setEmptyView(null);
		GsonRequest<LJJDesignerList> designerDatasRequest = new GsonRequest<LJJDesignerList>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjUser/getDesignerRank.do",
				LJJDesignerList.class, new Listener<LJJDesignerList>() {

					@Override
					public void onResponse(LJJDesignerList designerList) {
						// A null body is handled like a network error: the refresh fails and the
						// retry view is set.
						if (designerList == null) {
							listView.setRefreshFail();
							setListFailShow();
						} else {
							initDatas(designerList.getDesigners());
							listView.setRefreshSuccess();
							// Set after a successful load, so an empty ranking gets the
							// no-designer placeholder instead of the failure one.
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
				// Starts at offset 0, the same scheme loadMoreDatas uses with the count already
				// held.
				map.put("size", "0");
				return map;
			}
		};
		LJJApplication.mQueue.add(designerDatasRequest);
	}

	/**
	 * 加载更多设计师
	 */
	protected void loadMoreDatas() {
		GsonRequest<LJJDesignerList> moreDesignerDatasRequest = new GsonRequest<LJJDesignerList>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjUser/getDesignerRank.do",
				LJJDesignerList.class, new Listener<LJJDesignerList>() {

					@Override
					public void onResponse(LJJDesignerList designerList) {
						// A null or empty page stops load-more and leaves the current rows as they
						// are.
						if (designerList == null || designerList.getDesigners().size() == 0) {
							listView.stopLoadMore();
						} else {
							datas.addAll(designerList.getDesigners());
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
				// Read when the request body is built, so with 12 designers held it posts size=12
				// and the next page continues after them.
				map.put("size", datas.size() + "");
				return map;
			}
		};
		LJJApplication.mQueue.add(moreDesignerDatasRequest);
	}

	/**
	 * 初始化列表数据
	 */
	protected void initDatas(List<LJJDesigner> list) {
		datas = list;
		// Load-more starts at once only when the first response has 10 or more designers, e.g. 10
		// triggers it and 9 does not.
		if (datas.size() > 9) {
			listView.startLoadMore();
		}
		// Hands the new list to the adapter, since datas now points at a different list from the
		// one the adapter started with.
		adapter.setmDatas(datas);
		adapter.notifyDataSetChanged();
	}
}
