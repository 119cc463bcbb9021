/*
 * Shows a pull-to-refresh, load-more list of LJJCustomized entries for the product type read from
 * the hosting activity's "produceType" intent extra. requestDatas posts that type with size 0, and
 * on success initDatas replaces the whole list. loadMoreDatas posts the current row count as size
 * and appends the result. Rows are drawn by StoreAdapter. Failure and empty results become the
 * list's empty view, and the failure view's button retries requestDatas. onClick moves the
 * highlight among classifyMenus using the clicked view's tag as the index.
 */
package com.velrira.customized.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJCustomizedList;
import com.velrira.customizedgroup.adapter.StoreAdapter;
import com.velrira.utils.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DesigneShowFragment extends BaseFragment implements View.OnClickListener {

	private ZrcListView listView;
	private ProgressBar loading;
	private StoreAdapter adapter;
	/**
	 * getParams reads this when each request is built for sending, so it must be set before the
	 * first refresh.
	 */
	private String produceType;
	private List<LJJCustomized> datas;
	private TextView[] classifyMenus;
	/**
	 * Index of the highlighted entry in classifyMenus; onClick un-highlights it before
	 * highlighting the new one.
	 */
	private int currentIndex = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_designe_show, null);
		initView(view);
		produceType = getActivity().getIntent().getStringExtra("produceType");
		return view;
	}

	private void initView(View contentView) {
		listView = (ZrcListView) contentView.findViewById(R.id.designe_show_listview);
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(getResources().getColor(R.color.nvg_background));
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
		loading = (ProgressBar) contentView.findViewById(R.id.loading);
		initAdapter();
		
	}

	private void initAdapter() {
		// This list is handed to the adapter at construction; initDatas later replaces both
		// references with the server's list.
		datas = new ArrayList<LJJCustomized>();
		adapter = new StoreAdapter(getActivity(), datas,"");
		listView.setAdapter(adapter);
	}
	
	private void setListEmptyShow() {
		listView.setEmptyView(R.drawable.empty_collection, "还没有设计师作品信息", null, null);
	}
	
	private void setListFailShow() {
		listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail), getString(R.string.refresh), new ZrcListView.EmptyViewButtonClickListener() {
			@Override
			public void emptyViewButtonClickListener(View v) {
				requestDatas();
			}
		});
	}
	
	@Override
	public void requestDatas() {
		// The centre spinner appears only when nothing is loaded yet; a pull on existing rows
		// relies on the list header instead. The empty view is cleared so it does not show behind
		// the spinner.
		if (loading != null && datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
			listView.setEmptyView(null);
		}
		GsonRequest<LJJCustomizedList> showDatasRequest = new GsonRequest<LJJCustomizedList>(Request.Method.POST, "http://203.0.113.10/AppServer/ljjCustomized/getCustomizedsByType.do",
				LJJCustomizedList.class, new Response.Listener<LJJCustomizedList>() {

					@Override
					public void onResponse(LJJCustomizedList customizedList) {
						loading.setVisibility(View.GONE);
						// A null parsed response is handled the same way as a network error.
						if (customizedList==null) {
							listView.setRefreshFail();
							setListFailShow();
						}else {
							// The empty-state view is registered after the data, so a successful
							// but empty result shows the no-entries message rather than the
							// failure one.
							initDatas(customizedList.getCustomizeds());
							listView.setRefreshSuccess();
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
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", produceType);
				// Size 0 asks the server for entries from the start.
				map.put("size", 0+"");
				return map;
			}
		};
		LJJApplication.mQueue.add(showDatasRequest);
	}

	protected void loadMoreDatas() {
		GsonRequest<LJJCustomizedList> showMoreDatasRequest = new GsonRequest<LJJCustomizedList>(Request.Method.POST, "http://203.0.113.10/AppServer/ljjCustomized/getCustomizedsByType.do",
				LJJCustomizedList.class, new Response.Listener<LJJCustomizedList>() {

					@Override
					public void onResponse(LJJCustomizedList customizedList) {
						// Both a null and an empty page end load-more, so scrolling stops asking.
						if (customizedList == null || customizedList.getCustomizeds().size()==0) {
							listView.stopLoadMore();
						}else {
							// datas is the list initDatas passed to the adapter through setmDatas,
							// so appending here is what the adapter sees after the notify.
							datas.addAll(customizedList.getCustomizeds());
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
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", produceType);
				// The current count serves as the offset; for example, with 10 rows loaded, "10"
				// is sent to get the entries after them.
				map.put("size", datas.size()+"");
				return map;
			}
		};
		LJJApplication.mQueue.add(showMoreDatasRequest);
	}

	protected void initDatas(List<LJJCustomized> list) {
		datas = list;
		// Load-more starts only when the first page has at least 10 entries. A first page of 9 or
		// fewer is treated as complete.
		if (datas.size()>9) {
			listView.startLoadMore();
		}
		adapter.setmDatas(datas);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Each menu view's tag holds its index in classifyMenus; the old entry goes back to black
		// before the new one turns light purple.
		int index = (Integer) v.getTag();
		classifyMenus[currentIndex].setSelected(false);
		classifyMenus[currentIndex].setTextColor(getResources().getColor(R.color.black));
		classifyMenus[index].setSelected(true);
		classifyMenus[index].setTextColor(getResources().getColor(R.color.purper_light));
		currentIndex = index;
	}

}
