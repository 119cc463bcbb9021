/*
 * Shows one designer's store: a header with photo, name and counts, a pull-to-refresh list of
 * design works, and a follow button. The designer comes from the Intent extra "designer", and its
 * id drives every request, so that extra must be present before initView runs. All requests go
 * onto the shared Volley queue: requestTotal fills the counts, requestDatas loads the first page,
 * loadMoreDatas appends later pages using the row count as the offset, and focusDesigner follows
 * the designer. The callbacks share datas and adapter, and initAdapter must create them before
 * requestDatas reads datas.size().
 */
package com.velrira.customizedgroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJCustomizedList;
import com.velrira.bean.LJJDesigner;
import com.velrira.bean.StoreInfo;
import com.velrira.customizedgroup.adapter.StoreAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.NavigateBar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 我的小店
 *
 */
public class MyStoreActivity extends BaseActivity {

	private NavigateBar mNavigateBar;	// 导航栏
	
	private ImageView imgUserPhoto;		// 用户头像
	private TextView txtNickname;		// 昵称
	private TextView txtDesigneWorkCount;// 设计作品数量
	private TextView txtSaleNumber;		// 本店销量
	private TextView txtFocusNumber;	// 关注数量
	private ImageView imgFocus;			// 关注按钮
	private ZrcListView listView;		// 设计作品列表
	private ProgressBar loading;		// 加载
	/**
	 * Rows behind the adapter; initDatas replaces the whole list on refresh and loadMoreDatas
	 * appends to it.
	 */
	private List<LJJCustomized> datas;	// 设计作品数据源
	private StoreAdapter adapter;		// 适配器
	/**
	 * Read from the Intent in onCreate; its id is sent with every store request, and its name,
	 * photo and sales figure fill the header.
	 */
	private LJJDesigner designer;		// 点击的设计师对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_store);
		
		// 初始化沉浸式状态栏
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setNavigationBarTintEnabled(true);
		mTintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		
		designer = (LJJDesigner) getIntent().getSerializableExtra("designer");
		
		initView();
	}
	
	/**
	 * 控件初始化
	 */
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.my_store_navigate_bar);
		mNavigateBar.setTitle(R.string.store);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener(){
			public void onClick(View button) {
				MyStoreActivity.this.finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		
		imgUserPhoto = (ImageView) findViewById(R.id.my_store_user_photo);
		txtNickname = (TextView) findViewById(R.id.my_store_nickname);
		txtDesigneWorkCount = (TextView) findViewById(R.id.my_store_designe_count);
		txtSaleNumber = (TextView) findViewById(R.id.my_store_sale_number);
		txtFocusNumber = (TextView) findViewById(R.id.my_store_focus_number);
		
		imgFocus = (ImageView) findViewById(R.id.my_store_focus);
		imgFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppRequest.addAnimation(v);
				// Following needs a current user, because focusDesigner sends
				// AppState.currentUser's id; a tap while logged out only shows a toast.
				if (!AppState.isLogin) {
					MyStoreActivity.this.showToast(getString(R.string.please_login));
				}else{
					focusDesigner(designer.getId());
				}
			}
		});
		
		listView = (ZrcListView) findViewById(R.id.my_store_listview);
		// 设置下拉刷新样式
		final SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		// 设置下拉刷新监听
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// 请求最新数据
				requestDatas();
			}
		});
				
		// 设置加载更多使用默认的Footer
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.nvg_background));
		listView.setFootable(footer);
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMoreDatas();
			}
		});
		
		loading = (ProgressBar) findViewById(R.id.loading);
		// Order matters here: initAdapter creates datas, and requestDatas checks its size right
		// afterwards.
		initAdapter();
		requestDatas();
		requestTotal();
	}
	
	/**
	 * 请求基本数据：设计作品数量，用户关注数量
	 */
	private void requestTotal() {
		GsonRequest<StoreInfo> customizedTotalRequest = new GsonRequest<StoreInfo>(
				Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjCustomized/getCustomizedTotal.do",
				StoreInfo.class,
				new Response.Listener<StoreInfo>() {
					@Override
					public void onResponse(StoreInfo storeInfo) {
						// A null body leaves the counts unchanged and shows no warning, unlike a
						// network error.
						if (storeInfo != null) {
							txtDesigneWorkCount.setText(storeInfo.getWorkCount());
							txtFocusNumber.setText(storeInfo.getFocusCount());
						}
					}
				},
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.e(this.getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(MyStoreActivity.this);
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", designer.getId());
				return map;
			}
		};
		
		LJJApplication.mQueue.add(customizedTotalRequest);
	}
	
	/**
	 * 当没有任何设计作品的时候显示的
	 */
	private void setListEmptyShow() {
		// Registered again after each successful refresh; its button closes the store.
		listView.setEmptyView(R.drawable.empty_collection, 
				"还没有设计作品信息", 
				getString(R.string.empty_operate), 
				new ZrcListView.EmptyViewButtonClickListener() {
					@Override
					public void emptyViewButtonClickListener(View v) {
						MyStoreActivity.this.finish();
					}
				});
	}
	
	/**
	 * 当刷新失败时候显示的
	 */
	private void setListFailShow() {
		// Its button retries the first-page request, which clears this view and shows the spinner
		// again while the list is empty.
		listView.setEmptyView(R.drawable.load_fail, 
				getString(R.string.load_fail), 
				getString(R.string.refresh), 
				new ZrcListView.EmptyViewButtonClickListener() {
					@Override
					public void emptyViewButtonClickListener(View v) {
						requestDatas();
					}
				});
	}
	
	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		datas = new ArrayList<LJJCustomized>();
		adapter = new StoreAdapter(this, datas, designer.getShowName());
		listView.setAdapter(adapter);
		
		txtNickname.setText("设计师：" +designer.getShowName());
		txtSaleNumber.setText(designer.getSaledNum() + "");
		txtFocusNumber.setText("");
		LJJApplication.mFinalBitmap.display(imgUserPhoto,
				"http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" + designer.getPhotoUrl());
	}
	
	/**
	 * 首次请求数据
	 */
	private void requestDatas() {
		// The spinner and the cleared empty view apply only when no rows are shown. A
		// pull-to-refresh over existing rows leaves the rows in place and shows progress in the
		// list header instead.
		if (datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
			listView.setEmptyView(null);
		}
		GsonRequest<LJJCustomizedList> customizedDatasRequest = new GsonRequest<LJJCustomizedList>(
				Method.POST, 
				"http://203.0.113.10/VelriRaServer/ljjCustomized/getCustomizedsByUserId.do",
				LJJCustomizedList.class, 
				new Response.Listener<LJJCustomizedList>() {
					public void onResponse(LJJCustomizedList customizedList) {
						loading.setVisibility(View.GONE);
						if (customizedList == null) {
							listView.setRefreshFail();
							setListFailShow();
						} else {
							initDatas(customizedList.getCustomizeds());
							listView.setRefreshSuccess();
							setListEmptyShow();
						}
					}

				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						Log.e(this.getClass().getName(), error.toString());
						listView.setRefreshFail();
						setListFailShow();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", designer.getId());
				// Offset 0 asks for the list from its start; on success initDatas replaces the
				// rows rather than adding to them.
				map.put("size", "0");
				return map;
			}
		};

		LJJApplication.mQueue.add(customizedDatasRequest);
	}
	
	/**
	 * 加载更多数据
	 */
	protected void loadMoreDatas() {
		GsonRequest<LJJCustomizedList> customizedMoreDatasRequest = new GsonRequest<LJJCustomizedList>(
				Method.POST, 
				"http://203.0.113.10/VelriRaServer/ljjCustomized/getCustomizedsByUserId.do",
				LJJCustomizedList.class, 
				new Response.Listener<LJJCustomizedList>() {
					public void onResponse(LJJCustomizedList customizedList) {
						// 判断是否有数据
						if (customizedList == null || customizedList.getCustomizeds().size() == 0) {
							listView.stopLoadMore();
						} else {
							// 将加载的数据添加到集合中
							datas.addAll(customizedList.getCustomizeds());
							adapter.notifyDataSetChanged();
							listView.setLoadMoreSuccess();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.e(this.getClass().getName(), error.toString());
						listView.stopLoadMore();
						AppRequest.networkErrorWarning(MyStoreActivity.this);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", designer.getId());
				// The current row count is the offset. With 10 rows loaded it sends size "10",
				// where a refresh sends "0".
				map.put("size", datas.size() + "");
				return map;
			}
		};
		LJJApplication.mQueue.add(customizedMoreDatasRequest);
	}
	
	/**
	 * 根据设计作品数据初始化界面
	 * @param list
	 */
	private void initDatas(List<LJJCustomized> list) {
		// datas now points to the response list, and setmDatas hands that same object to the
		// adapter, so later addAll calls in loadMoreDatas show up in the list.
		datas = list;
		// More than nine rows, that is a first page of 10 or more, turns load-more on; a shorter
		// page leaves it off.
		if (datas.size() > 9) {
			listView.startLoadMore();
		}
		adapter.setmDatas(datas);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 关注Designer,成为好友
	 */
	protected void focusDesigner(final String friendId) {
		GsonRequest<String> focusDesignerRequest = new GsonRequest<String>(
				Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjFriend/addFriend.do",
				String.class,
				new Response.Listener<String>() {
					public void onResponse(String result) {
						// The server answers with plain text: null or "失败" counts as failure, "存在"
						// as already followed, and anything else as success.
						if (result == null || "失败".equals(result)) {
							ToastUtil.showShortToast(MyStoreActivity.this, "关注失败");
						} else if ("存在".equals(result)) {
							ToastUtil.showShortToast(MyStoreActivity.this, "您已经关注");
						} else {
							ToastUtil.showShortToast(MyStoreActivity.this, "关注成功");
							// 关注数加一（requestTotal未返回时为空，按0计）
							txtFocusNumber.setText(Integer.valueOf("0" + txtFocusNumber.getText()) + 1 + "");
						}
					}
				},
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						AppRequest.networkErrorWarning(MyStoreActivity.this);
					}
				}
				) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// userid is the follower, the logged-in user, and friendid is the designer being
				// followed.
				map.put("userid", AppState.currentUser.getId());
				map.put("friendid", friendId);
				return map;
			}
		};
		
		LJJApplication.mQueue.add(focusDesignerRequest);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
