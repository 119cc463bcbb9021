/*
 * Lists the designers the current user follows and opens a designer's store page when a row is
 * tapped. requestDatas fetches from offset zero and hands the result to initDatas, which replaces
 * datas, points the adapter at it and decides whether to keep paging. loadMoreDatas appends
 * further pages, using the current count as the offset. onActivityResult forwards results to the
 * social SDK's single-sign-on handler, so a login flow started from this screen can finish.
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
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJDesigner;
import com.velrira.bean.LJJDesignerList;
import com.velrira.customizedgroup.activity.MyStoreActivity;
import com.velrira.customizedgroup.adapter.DesigneUserInfoAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * The activity is its own item click listener, so onItemClick can read datas directly.
 */
public class MyFocusActivity extends BaseActivity implements ZrcListView.OnItemClickListener {

	private NavigateBar mNavigateBar;
	private ZrcListView listView;
	private ProgressBar loading;
	/**
	 * Shared by the adapter, onItemClick and the load-more offset; initDatas replaces it and
	 * loadMoreDatas appends to it.
	 */
	private List<LJJDesigner> datas;
	private DesigneUserInfoAdapter adapter;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_focus);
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
		mNavigateBar = (NavigateBar) findViewById(R.id.my_focus_navigate_bar);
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
		listView = (ZrcListView) findViewById(R.id.my_focus_listview);
		// 头
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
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
		listView.setEmptyView(R.drawable.empty_focus, "您还没有关注的设计师",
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
		datas = new ArrayList<LJJDesigner>();
		adapter = new DesigneUserInfoAdapter(this, datas);
		// Flag read by this adapter; it is set before the adapter is attached to the list.
		adapter.isFocus = true;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void requestDatas() {
		// The spinner is shown only when nothing is listed yet, and the empty view is cleared so
		// it does not cover the spinner.
		if (datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
			listView.setEmptyView(null);
		}
		GsonRequest<LJJDesignerList> designeDatasRequest = new GsonRequest<LJJDesignerList>(
				Request.Method.POST,
				"http://203.0.113.10/ShopServer/ljjUser/designeUsers.do",
				LJJDesignerList.class,
				new Response.Listener<LJJDesignerList>() {
					@Override
					public void onResponse(LJJDesignerList userList) {
						loading.setVisibility(View.GONE);
						// A null result is handled like a network error and shows the retry state.
						if (userList == null) {
							listView.setRefreshFail();
							setListFailShow();
							return;
						}
						// initDatas updates the list before the header is told the refresh
						// succeeded.
						initDatas(userList.getDesigners());
						listView.setRefreshSuccess();
						setListEmptyShow();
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
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AppState.currentUser.getId());
				map.put("size", "0");
				return map;
			}
		};
		LJJApplication.mQueue.add(designeDatasRequest);
	}

	/**
	 * Takes the given list as is, with no copy, so later appends land in the returned instance,
	 * which the adapter also holds.
	 */
	protected void initDatas(List<LJJDesigner> userDatas) {
		datas = userDatas;
		// Ten or more designers starts paging at once; for example, 15 returned starts
		// loadMoreDatas, and its getParams then sends "15" because datas is already set.
		if (datas.size() > 9)
			listView.startLoadMore();
		adapter.setmDatas(datas);
		adapter.notifyDataSetChanged();
	}

	protected void loadMoreDatas() {
		GsonRequest<LJJDesignerList> moreDesigneDatasRequest = new GsonRequest<LJJDesignerList>(
				Request.Method.POST,
				"http://203.0.113.10/ShopServer/ljjUser/designeUsers.do",
				LJJDesignerList.class,
				new Response.Listener<LJJDesignerList>() {
					@Override
					public void onResponse(LJJDesignerList userList) {
						// A null or empty page stops load-more, which ends paging until the next
						// refresh.
						if (userList == null
								|| userList.getDesigners().size() == 0) {
							listView.stopLoadMore();
							return;
						}
						datas.addAll(userList.getDesigners());
						adapter.notifyDataSetChanged();
						listView.setLoadMoreSuccess();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						listView.stopLoadMore();
						// Unlike the other list screens, this one also shows a network warning
						// when a further page fails.
						AppRequest.networkErrorWarning(MyFocusActivity.this);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AppState.currentUser.getId());
				// Volley reads this when it builds the body, so the offset is the number of
				// designers shown at send time.
				map.put("size", "" + datas.size());
				return map;
			}
		};
		LJJApplication.mQueue.add(moreDesigneDatasRequest);
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MyStoreActivity.class);
		// datas and the adapter hold the same list, so position maps straight to the tapped
		// designer, which is passed whole as the "designer" extra.
		intent.putExtra("designer", datas.get(position));
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Looks up the shared social service by its descriptor string and lets the handler that
		// matches requestCode take the result; results with no matching handler are ignored.
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
