/*
 * Shows a goods list for one category, topped by a header with an auto-scrolling banner pager, its
 * dot indicators and an optional grid of sub-categories. onCreate reads the category title and the
 * slash-separated sub-category string from the intent. initView then builds the header, grid, list
 * adapter and banner adapter, and fires the goods and banner POST requests on the shared Volley
 * queue. Pull-to-refresh reloads the first page, load-more appends pages using the current list
 * size as offset, and tapping a grid cell changes the selection and refreshes. The banner
 * runnable, onPageSelected, currentIndex and lastTime together drive autoplay and keep the dots in
 * step.
 */
package com.velrira.customized.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJBanner;
import com.velrira.bean.LJJBannerList;
import com.velrira.bean.LJJGoods;
import com.velrira.bean.LJJGoodsList;
import com.velrira.home.activity.GoodsDetailActivity;
import com.velrira.home.adapter.BannerAdapter;
import com.velrira.home.adapter.FixedSpeedScroller;
import com.velrira.home.adapter.GoodsInfoAdapter;
import com.velrira.home.adapter.GridViewAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;
import com.velrira.widget.PpGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ClassifyGoodsActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private NavigateBar mNavigateBar;
	private ZrcListView listView;
	private ProgressBar loading;
	private ViewPager banners;
	private LinearLayout mLinearLayout;
	private PpGridView gridView;

	private List<LJJBanner> bannerDatas;
	private List<LJJGoods> datas;
	private List<ImageView> mImageViews;
	private BannerAdapter bannserAdapter;
	private GoodsInfoAdapter adapter;
	private GridViewAdapter gridViewAdapter;
	
	private String title;
	private String classify;
	/**
	 * Sub-categories from splitting classify on "/". It stays null when classify is empty, so
	 * every lookup into it is guarded by the same empty check.
	 */
	private String[] classifys;
	

	/**
	 * Starting pager page. The real banner is found with position % mImageViews.size(), so with 3
	 * images page 300 maps to dot 0 and page 301 to dot 1.
	 */
	private int currentIndex = 300;
	/**
	 * Time of the last page change, whether automatic or manual; the runnable only advances once
	 * delayTime ms have passed since it.
	 */
	private long lastTime;
	private long delayTime = 7000;
	
	private Handler handler = new Handler();
	// 自动滚动，并显示当前banner小圆点
	private Runnable run = new Runnable() {
		
		@Override
		public void run() {
			// Skips the step when the user swiped within the last delayTime ms, because
			// onPageSelected resets lastTime. The runnable reposts itself either way, so it keeps
			// ticking until onDestroy removes it.
			if (System.currentTimeMillis() - lastTime > delayTime) {
				currentIndex ++;
				banners.setCurrentItem(currentIndex);
				lastTime = System.currentTimeMillis();
			}
			handler.postDelayed(run, delayTime);
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_goods);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		classify = intent.getStringExtra("classify");
		// Missing extras become empty strings, so the "".equals checks and the string
		// concatenation in the request params never see null.
		if(title == null)
			title = "";
		if(classify == null)
			classify = "";
		
		initView();
	}

	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.classify_goods_navigate_bar);
		mNavigateBar.setTitle(title);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				ClassifyGoodsActivity.this.finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		
		listView = (ZrcListView) findViewById(R.id.classify_goods_listview);
		View view = LayoutInflater.from(this).inflate(R.layout.classify_goods_header_view, null);
		banners = (ViewPager) view.findViewById(R.id.customized_goods_banners);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.customized_goods_ll_index);
		gridView = (PpGridView)view.findViewById(R.id.customized_goods_gridview);
		// The banner, dots and grid live in one header view inflated without a parent, so they
		// scroll together with the goods list.
		listView.addHeaderView(view);
		SimpleHeader header = new SimpleHeader(this);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		listView.setHeadable(header);
		
		SimpleFooter footer = new SimpleFooter(this);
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
		
		loading = (ProgressBar) findViewById(R.id.loading);
		
		// Runs first so that gridViewAdapter and classifys exist by the time the goods request
		// builds its params.
		initGridView();
		initGoodsAdapter();
		requestDatas();
		
		initBannersAdapter();
		requestBannerDatas();
	}

	public void initGoodsAdapter() {
		datas = new ArrayList<LJJGoods>();
		adapter = new GoodsInfoAdapter(this, datas);
		listView.setAdapter(adapter);
	}

	private void requestDatas() {
		// The full-screen spinner shows only while the list is empty; later refreshes rely on the
		// list's own pull header.
		if(datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
		}
		GsonRequest<LJJGoodsList> classifyDatasRequest = new GsonRequest<LJJGoodsList>(Method.POST, "http://203.0.113.10/ShopServer/ljjGoods/getClassifyGoods.do",LJJGoodsList.class, new Response.Listener<LJJGoodsList>() {

			@Override
			public void onResponse(LJJGoodsList goodsDatas) {
				loading.setVisibility(View.GONE);
				if(goodsDatas == null) {
					listView.setRefreshFail();
				} else {
					// Replaces the list with the first page instead of appending, so a
					// sub-category change or pull refresh discards earlier pages. The new
					// reference is handed to the adapter again because the old list is no longer
					// the one in use.
					datas = goodsDatas.getGoodsDatas();
					adapter.setmDatas(datas);
					adapter.notifyDataSetChanged();
					// Load-more is switched on only when the first page has more than 9 items: 10
					// items enable it, while 9 leave the list at its end.
					if(datas.size() > 9) {
						listView.startLoadMore();
					}
					listView.setRefreshSuccess();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				Log.e(getClass().getName(), error.toString());
				listView.setRefreshFail();
				AppRequest.networkErrorWarning(ClassifyGoodsActivity.this);
			}

		}){

			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The classify param is the title followed by the selected sub-category, e.g.
				// title "A", classify "x/y" and selection 1 give "Ay". With no classify it is just
				// the title.
				String cls = title + ("".equals(classify) ? "" : classifys[gridViewAdapter.getSelectIndex()]);
				map.put("classify",cls);
				// Size "0" asks for the first page; loadMoreDatas sends the current row count
				// instead.
				map.put("size", "0");
				return map;
			}
			
		};
		LJJApplication.mQueue.add(classifyDatasRequest);
	}

	protected void loadMoreDatas() {
		GsonRequest<LJJGoodsList> classifyMoreDatasRequest = new GsonRequest<LJJGoodsList>(Method.POST, "http://203.0.113.10/ShopServer/ljjGoods/getClassifyGoods.do",LJJGoodsList.class, new Response.Listener<LJJGoodsList>() {

			@Override
			public void onResponse(LJJGoodsList goodsDatas) {
				// A null or empty page ends loading more. Otherwise the rows are appended to the
				// same list the adapter holds.
				if(goodsDatas == null || goodsDatas.getGoodsDatas().size() == 0) {
					listView.stopLoadMore();
				} else {
					datas.addAll(goodsDatas.getGoodsDatas());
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

		}){

			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String cls = title + ("".equals(classify) ? "" : classifys[gridViewAdapter.getSelectIndex()]);
				map.put("classify",cls);
				// The offset is the number of rows already shown, e.g. "10" after a first page of
				// ten.
				map.put("size", datas.size()+"");
				return map;
			}
			
		};
		LJJApplication.mQueue.add(classifyMoreDatasRequest);
	}

	private void initBannersAdapter() {
		mImageViews = new ArrayList<ImageView>();
		// One blank ImageView gives the pager something to show, and keeps the modulo in
		// onPageSelected from dividing by zero before banners arrive.
		mImageViews.add(new ImageView(this));
		
		bannserAdapter = new BannerAdapter(mImageViews);
		banners.setAdapter(bannserAdapter);
		
		try {
			Field mField;
			// Swaps ViewPager's private mScroller by reflection for a FixedSpeedScroller with a
			// 500 ms animation. If the field can't be set, the error is only logged and the
			// default scroller stays.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(banners.getContext(),
					new AccelerateInterpolator());
			mField.set(banners, scroller);
			scroller.setmDuration(500);
		} catch (Exception e) {
			Log.e(getClass().getName(), e.toString());
		}
		
		banners.setCurrentItem(currentIndex);
		banners.setOnPageChangeListener(this);
	}

	private void requestBannerDatas() {
		GsonRequest<LJJBannerList> bannerRequest = new GsonRequest<LJJBannerList>(Method.POST, "http://203.0.113.10/ShopServer/ljjBanner/banners.do",LJJBannerList.class, new Response.Listener<LJJBannerList>() {

			@Override
			public void onResponse(LJJBannerList bannerList) {
				if(bannerList == null || bannerList.getBanners().size() == 0) {
					banners.setVisibility(View.GONE);
					mLinearLayout.setVisibility(View.GONE);
				} else {
					// A single banner is added twice so the list holds two entries;
					// initBannersData only starts autoplay when there is more than one.
					if(bannerList.getBanners().size() == 1) {
						bannerList.getBanners().add(bannerList.getBanners().get(0));
					}
					banners.setVisibility(View.VISIBLE);
					mLinearLayout.setVisibility(View.VISIBLE);
					initBannersData(bannerList.getBanners());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(getClass().getName(), error.toString());
				AppRequest.networkErrorWarning(ClassifyGoodsActivity.this);
			}

		}){

			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Banners are requested by the category title only, never by the selected
				// sub-category.
				map.put("classify", title);
				return map;
			}
		};
		LJJApplication.mQueue.add(bannerRequest);
	}

	protected void initBannersData(final List<LJJBanner> bs) {
		// The first call just stores the list. A later list of the same size whose items all match
		// by isEquals returns early, so views and timers aren't rebuilt.
		if(bannerDatas == null) {
			bannerDatas = bs;
		} else if(bannerDatas.size() == bs.size()) {
			boolean equals = true;
			for (int i = 0; i < bannerDatas.size(); i++) {
				LJJBanner b1 = bannerDatas.get(i);
				LJJBanner b2 = bs.get(i);
				if(!b1.isEquals(b2)) {
					equals = false;
					break;
				}
			}
			if(equals) {
				return;
			}
		}
		
		if(bs!=null && bs.size()>0){
			mImageViews.clear();
			mLinearLayout.removeAllViews();
			for(final LJJBanner b : bs){
				ImageView iv = new ImageView(this);
				if(b.getPicurl().startsWith("http://")) {
					LJJApplication.mFinalBitmap.display(iv, b.getPicurl());
				} else {
					LJJApplication.mFinalBitmap.display(iv, "http://203.0.113.10/ShopServer/fileManage/downloadPic.do?filename="+b.getPicurl());
				}
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageViews.add(iv);
				
				// 设置 界面底部的小圆点
				ImageView ix = new ImageView(this);
				ix.setImageResource(R.drawable.bg_banner_index);
				// One dot is added per banner, in the same order as mImageViews, so
				// setCurrentSelector can select it by the same index.
				ix.setLayoutParams(new ViewGroup.LayoutParams(34, 18));
				ix.setPadding(8, 0, 8, 0);
				mLinearLayout.addView(ix);
				
				iv.setClickable(true);
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String actionurl = b.getActionurl();
						// An actionurl starting with "http" opens GoodsDetailActivity. Otherwise
						// it is split on '*' into a class name followed by key/value extras, e.g.
						// "a.B*id*5*t*2" starts a.B with id=5 and t=2; an unpaired last key is
						// ignored.
						if(actionurl.startsWith("http")) {
							intent.setClass(ClassifyGoodsActivity.this, GoodsDetailActivity.class);
							intent.putExtra("actionUrl", actionurl);
						} else {
							String[] params = actionurl.split("\\*");
							try {
								Class<?> targetClass = Class.forName(params[0]);
								intent.setClass(ClassifyGoodsActivity.this, targetClass);
								for(int i = 2; i < params.length; i = i+2) {
									intent.putExtra(params[i-1],params[i]);
								}
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
								// An unknown class name shows a toast and returns before
								// startActivity.
								showToast("广告详情跳转失败！");
								return;
							}
						}
						startActivity(intent);
					}
				});
			}
			// 默认选中第0个小圆点
			mLinearLayout.getChildAt(0).setSelected(true);
		}
		// Clears the pager's child views before notifying the adapter, so pages built from the old
		// image list are dropped.
		banners.removeAllViews();
		bannserAdapter.notifyDataSetChanged();
		// Autoplay is scheduled only for two or more banners; a lone banner has already been
		// doubled in requestBannerDatas.
		if (bannerDatas.size() > 1) {
			handler.postDelayed(run, delayTime);
		}
	}
	
	private void initGridView() {
		// Without a classify string the grid is hidden and gridViewAdapter stays null.
		if("".equals(classify)) {
			gridView.setVisibility(View.GONE);
		} else {
			classifys = classify.split("/");
			gridViewAdapter = new GridViewAdapter(this,classifys);
			gridView.setAdapter(gridViewAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override 
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Selecting a cell stores the index that the request params read, redraws the
					// grid, and reloads the first page for that sub-category.
					gridViewAdapter.setSelectIndex(position);
					gridViewAdapter.notifyDataSetChanged();
					requestDatas();
				}
			});
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Storing position lets the runnable continue from a manual swipe. Resetting lastTime
		// postpones the next automatic step by a full delayTime.
		currentIndex = position;
		int index = position % mImageViews.size();
		setCurrentSelector(index);
		lastTime = System.currentTimeMillis();
		
	}
	
	private void setCurrentSelector(int index){
		for (int i=0; i<mLinearLayout.getChildCount(); i++) {
			ImageView ix = (ImageView) mLinearLayout.getChildAt(i);
			if (i == index) {
				ix.setSelected(true);
			}else{
				ix.setSelected(false);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting banner runnable so it no longer touches the pager after the
		// activity is gone.
		handler.removeCallbacks(run);
	}
}
