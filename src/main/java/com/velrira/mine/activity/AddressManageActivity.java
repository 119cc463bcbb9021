/*
 * Lists the current user's shipping addresses with pull-to-refresh and load-more. requestDatas
 * fetches from offset "0" and replaces the list. loadMoreDatas sends the current count as "size"
 * and appends the next entries. Both share datas with the adapter, and loadMoreDatas depends on
 * datas.size() matching what is shown. The add button and the empty-view button both start
 * AddAddressActivity for result 113, which triggers a fresh reload on return. Launched with
 * isGet=true, the screen works as a picker: tapping an entry returns it under the "address" extra.
 */
package com.velrira.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJAddress;
import com.velrira.bean.LJJAddressList;
import com.velrira.mine.adapter.AddressAdapter;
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
import zrc.widget.ZrcListView.EmptyViewButtonClickListener;
import zrc.widget.ZrcListView.OnItemClickListener;
import zrc.widget.ZrcListView.OnStartListener;

/**
 * 地址管理Activity
 */
public class AddressManageActivity extends BaseActivity implements OnClickListener,
	OnItemClickListener{
	
	private NavigateBar mNavigateBar;
	/**
	 * 地址列表控件
	 */
	private ZrcListView listView;
	/**
	 * 加载进度条
	 */
	private ProgressBar loading;
	/**
	 * 添加地址按钮
	 */
	private LinearLayout llAddAddress;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 数据适配器
	 */
	private AddressAdapter adapter;
	/**
	 * 地址数据集合
	 */
	private List<LJJAddress> datas;
	/**
	 * 是否为选择地址并返回结果
	 */
	private boolean isGet;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);  
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		// Both extras come from the caller. A missing "title" leaves the navigation bar title
		// null, and a missing "isGet" defaults to false, which makes item taps do nothing.
		title = getIntent().getStringExtra("title");
		isGet = getIntent().getBooleanExtra("isGet", false);
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.address_manage_navigate_bar);
		mNavigateBar.setTitle(title);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		
		listView = (ZrcListView) findViewById(R.id.address_manage_listview);
		SimpleHeader header = new SimpleHeader(this);
        header.setCircleColor(getResources().getColor(R.color.nvg_background));
        header.setTextColor(getResources().getColor(R.color.nvg_background));
        listView.setHeadable(header);
        // 设置加载更多样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(getResources().getColor(R.color.nvg_background));
        listView.setFootable(footer);
        // Pull-to-refresh always reloads from the start, while reaching the footer fetches the
        // next page after the entries already held.
        listView.setOnRefreshStartListener(new OnStartListener() {
            @Override
            public void onStart() {
                requestDatas();
            }
        });
        listView.setOnLoadMoreStartListener(new OnStartListener() {
            @Override
            public void onStart() {
                loadMoreDatas();
            }
        });
        loading = (ProgressBar) findViewById(R.id.loading);
        llAddAddress = (LinearLayout) findViewById(R.id.add_address);
        llAddAddress.setOnClickListener(this);
        // The adapter starts on this empty list. initAddressDatas later swaps in the server's list
        // and hands it to the adapter through setmDatas.
        datas = new ArrayList<LJJAddress>();
        adapter = new AddressAdapter(this, datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The first load runs once the adapter is attached, so the progress bar shows because
        // datas is still empty.
        requestDatas();
	}
	/**
	 * 设置列表空数据显示形式
	 */
	private void setListEmptyShow() {
    	// Registered only after a successful load, so the "no addresses" placeholder and its add
    	// button appear instead of the failure one. The button reuses onClick, which ignores its
    	// view and opens the add screen.
    	listView.setEmptyView(R.drawable.empty_comment, 
    			"您还没有地址数据", 
    			getString(R.string.add_address), new EmptyViewButtonClickListener() {
				
				@Override
				public void emptyViewButtonClickListener(View v) {
					onClick(llAddAddress);
				}
			});
    }
    /**
     * 设置列表加载数据失败显示形式
     */
    private void setListFailShow(){
		// Swaps in the load-failure placeholder, whose button retries the full reload rather than
		// load-more.
		listView.setEmptyView(R.drawable.load_fail,
				getString(R.string.load_fail),
				getString(R.string.refresh), new EmptyViewButtonClickListener() {
			
			@Override
			public void emptyViewButtonClickListener(View v) {
				requestDatas();
			}
		});
	}
	/**
	 * 加载更多数据
	 */
	protected void loadMoreDatas() {
		GsonRequest<LJJAddressList> moreAddressDatasRequest = new GsonRequest<LJJAddressList>(Method.POST,
    			"http://203.0.113.10/VelriRaServer/ljjAddress/getAddresses.do", LJJAddressList.class, 
    			new Listener<LJJAddressList>() {

					@Override
					public void onResponse(LJJAddressList addresses) {
						// A null or empty page ends loading more without touching datas. For
						// example, with 10 addresses held and none left on the server, the list
						// stays at 10.
						if(addresses == null || addresses.getAddresses().size() == 0){
							listView.stopLoadMore();
						}else{
							// New entries are appended to the same list the adapter shows, then
							// notifyDataSetChanged redraws it. The next load-more then sends the
							// larger count.
							datas.addAll(addresses.getAddresses());
							adapter.notifyDataSetChanged();
							listView.setLoadMoreSuccess();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						listView.stopLoadMore();
						AppRequest.networkErrorWarning(AddressManageActivity.this);
					}
				}) {

					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
		    			map.put("userid",AppState.currentUser.getId());
		    			// The count already held acts as the offset: with 10 entries, "size" is
		    			// "10", so the server is asked for entries after the first ten.
		    			map.put("size", ""+datas.size());
						return map;
					}
				};
		LJJApplication.mQueue.add(moreAddressDatasRequest);
	}
	/**
	 * 请求数据
	 */
	private void requestDatas() {
		// The full-screen progress bar and cleared empty view appear only when nothing is shown
		// yet. During pull-to-refresh over an existing list, the header's own indicator is the
		// only feedback.
		if(datas.size() == 0){
			loading.setVisibility(View.VISIBLE);
			listView.setEmptyView(null);
		}
		GsonRequest<LJJAddressList> addressDatasRequest = new GsonRequest<LJJAddressList>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjAddress/getAddresses.do", LJJAddressList.class, 
				new Listener<LJJAddressList>() {

				@Override
				public void onResponse(LJJAddressList addresses) {
					loading.setVisibility(View.GONE);
					// A null parse result is treated like a network error: the refresh is marked
					// failed and the retry placeholder is set.
					if(addresses == null){
						listView.setRefreshFail();
						setListFailShow();
					}else{
						initAddressDatas(addresses.getAddresses());
						listView.setRefreshSuccess();
						setListEmptyShow();
					}
				}
			}, new ErrorListener() {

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
	    			map.put("userid",AppState.currentUser.getId());
	    			// "0" asks for the list from the first entry, so a refresh always replaces
	    			// earlier pages rather than adding to them.
	    			map.put("size", "0");
					return map;
				}
			};
		LJJApplication.mQueue.add(addressDatasRequest);
	}
	
	/**
	 * 初始化地址数据
	 * 
	 * @param addressDatas 地址数据
	 */
	protected void initAddressDatas(List<LJJAddress> addressDatas) {
		// The field now points at the server's list, not the one built in initView. Later
		// load-more appends go to this list, which is why it is also passed to the adapter.
		datas = addressDatas;
		// Load-more is turned on only when the first page has 10 or more entries. With 9 or fewer,
		// the footer never starts.
		if(datas.size() > 9){
			listView.startLoadMore();
		}
		adapter.setmDatas(datas);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this,AddAddressActivity.class);
		// Request code 113 pairs this launch with the check in onActivityResult. A cancelled add
		// (no RESULT_OK) leaves the list as it is.
		startActivityForResult(intent, 113);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 113 && resultCode == RESULT_OK){
			requestDatas();
		}
	}
	
	/**
	 * 点击地址列表数据事件
	 */
	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		// In picker mode the chosen address is returned with RESULT_OK, and the screen closes.
		// Otherwise taps are ignored, and editing is left to the adapter's own views.
		if(isGet){
			LJJAddress address = datas.get(position);
			Intent intent = new Intent();
	        intent.putExtra("address", address);
	        setResult(RESULT_OK, intent);
			finish();
		}
	}

}
