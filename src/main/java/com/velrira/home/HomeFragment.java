/*
 * Shows the shop home screen: a pull-to-refresh goods list whose header holds a looping banner
 * pager, its indicator dots and four menu shortcuts. initView builds the views, calls initAdapter
 * and then fires the goods and banner POST requests, which also run again on pull-to-refresh or
 * the failure view's retry button. Goods responses are flattened into datas as category title
 * rows, each followed by its goods, and banner responses rebuild mImageViews and the dots. The run
 * task pages the banner every seven seconds, onPageSelected keeps currentIndex, the dots and
 * lastTime in step, and onDestroy stops the task.
 */
package com.velrira.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJBanner;
import com.velrira.bean.LJJBannerList;
import com.velrira.bean.LJJHomeShow;
import com.velrira.bean.LJJHomeShowList;
import com.velrira.bean.LJJLinkClassifyGoods;
import com.velrira.customized.activity.ClassifyGoodsActivity;
import com.velrira.customized.activity.GiftCarActivity;
import com.velrira.home.activity.CrazyDiscountActivity;
import com.velrira.home.activity.CustomizedGuideActivity;
import com.velrira.home.activity.DayDayWinningActivity;
import com.velrira.home.activity.FreeShapedActivity;
import com.velrira.home.activity.GoodsDetailActivity;
import com.velrira.home.adapter.BannerAdapter;
import com.velrira.home.adapter.FixedSpeedScroller;
import com.velrira.home.adapter.HomeGoodsAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.NavigateBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 首页
 * 
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Banner pager in the list header; its page index runs far past the banner count and is mapped
	 * back with a modulo in onPageSelected.
	 */
	private ViewPager banners;
	private ZrcListView listViewGoods;
	private NavigateBar mNavigateBar;

	/**
	 * Indicator row holding one dot ImageView per banner, in the same order as mImageViews.
	 */
	private LinearLayout mLinearLayout;
	/**
	 * 记录当前选中位置
	 */
	private int currentIndex = 300;
	/**
	 * listView头布局四个菜单项
	 */
	private TextView[] interestMenus;
	/**
	 * 定时轮播图片，需要和{@link #run}结合使用
	 */
	private Handler handler = new Handler();

	/**
	 * Page views shared with BannerAdapter; initAdapter seeds one placeholder so the modulo in
	 * onPageSelected never divides by zero.
	 */
	private List<ImageView> mImageViews;
	/**
	 * Last banner list shown; stays null until the first non-empty banner response and is compared
	 * against later responses to skip needless rebuilds.
	 */
	private List<LJJBanner> bannerDatas;
	private BannerAdapter bannserAdapter;

	/**
	 * Time of the last page change, whether manual or automatic; run advances only when more than
	 * delayTime has passed since then.
	 */
	private long lastTime;
	private long delayTime = 7000;
	/**
	 * Reposts itself every delayTime. If the user swiped 3000 ms before a tick, 3000 is not above
	 * 7000, so the page stays and the next tick is about seven seconds later.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			if (System.currentTimeMillis() - lastTime > delayTime) {
				currentIndex++;
				banners.setCurrentItem(currentIndex);
				lastTime = System.currentTimeMillis();
			}
			handler.postDelayed(this, delayTime);
		}
	};

	private HomeGoodsAdapter goodsAdapter;
	private List<LJJLinkClassifyGoods> datas;
	private ProgressBar loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root's layout params are not taken from the container.
		View view = inflater.inflate(R.layout.fragment_home, null);
		initView(view);
		return view;
	}

	private void initView(View contentView) {
		mNavigateBar = (NavigateBar) contentView
				.findViewById(R.id.home_navigate_bar);
		mNavigateBar.setTitle(getString(R.string.app_name));
		mNavigateBar.setRightButton("",
				new NavigateBar.OnRightButtonClickListener() {
					@Override
					public void onClick(View button) {
						// The gift car screen needs a login; otherwise only a toast is shown.
						if (!AppState.isLogin) {
							ToastUtil.showShortToast(getActivity(),
									getString(R.string.please_login));
						} else {
							Intent intent = new Intent(getActivity(),
									GiftCarActivity.class);
							startActivity(intent);
						}
					}
				});
		mNavigateBar.setRightButtonBackground(R.drawable.gift_car);

		listViewGoods = (ZrcListView) contentView.findViewById(R.id.home_listview);
		//下拉刷新头部
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		listViewGoods.setHeadable(header);
		// A pull-down reloads both the banners and the goods; the goods response ends the refresh
		// with setRefreshSuccess or setRefreshFail.
		listViewGoods.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestBannerDatas();
				requestDatas();
			}
		});
		loading = (ProgressBar) contentView.findViewById(R.id.loading);

		// The header becomes list position 0, so item positions are shifted by one against datas.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_view, null);
		listViewGoods.addHeaderView(view);
		//头部轮播图区域
		banners = (ViewPager) view.findViewById(R.id.home_banners);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.home_ll_index);

		//头部四大类
		interestMenus = new TextView[4];
		interestMenus[0] = (TextView) view.findViewById(R.id.home_txt_interesting1);
		interestMenus[1] = (TextView) view.findViewById(R.id.home_txt_interesting2);
		interestMenus[2] = (TextView) view.findViewById(R.id.home_txt_interesting3);
		interestMenus[3] = (TextView) view.findViewById(R.id.home_txt_interesting4);
		for (int i=0; i<interestMenus.length; i++) {
			interestMenus[i].setOnClickListener(this);
		}
		
		datas = new ArrayList<LJJLinkClassifyGoods>();
		goodsAdapter = new HomeGoodsAdapter(getActivity(), datas);
		listViewGoods.setAdapter(goodsAdapter);
		
		//广告区和标题单独处理点击事件
		listViewGoods.setOnItemClickListener(new ZrcListView.OnItemClickListener() {//第一项是头部布局，其余是分类标题和商品
			@Override
			public void onItemClick(ZrcListView arg0, View arg1, int position, long arg3) {
				if (position == 0) {//广告区域不单独的点击
					return ;
				}
				// Position minus one skips the header. For the row at position 1 this reads
				// datas.get(0).
				String actionurl = datas.get(position - 1).getGoodsid();
				Intent intent = new Intent();
				// Rows whose getId() is "1" open ClassifyGoodsActivity, passing getGoodsid() as
				// the "title" extra; other rows treat it as an action url.
				if ("1".equals(datas.get(position - 1).getId())) {
					intent.setClass(getActivity(), ClassifyGoodsActivity.class);
					intent.putExtra("title", actionurl);
				} else {
					if (actionurl.startsWith("http")) {
						intent.setClass(getActivity(), GoodsDetailActivity.class);
						intent.putExtra("actionUrl", actionurl);
					} else {//动态加载广告的事件
						// Format is class name, then name/value pairs joined by '*'. "a.B*k*v"
						// starts a.B with extra k=v; with "a.B*k1*v1*k2" the loop stops at i=4, so
						// the unpaired k2 is dropped.
						String params[] = actionurl.split("\\*");
						try {
							Class<?> targetClass = Class.forName(params[0]);
							intent.setClass(getActivity(), targetClass);
							for (int i=2; i<params.length; i += 2) {
								intent.putExtra(params[i-1], params[i]);
							}
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(getActivity(), "产品详情跳转失败！");
							return;
						}
					}
				}
				getActivity().startActivity(intent);
			}
		});
		// Must run before the requests below, because initBannersData relies on mImageViews and
		// bannserAdapter existing.
		initAdapter();

		requestDatas();
		requestBannerDatas();
	}

	/**
	 * 列表加载失败时显示的空布局，点击重新请求
	 */
	private void setListFailShow() {
		// Replaces the list's empty view with a failure image and a retry button that reissues
		// both requests.
		listViewGoods.setEmptyView(R.drawable.load_fail,
				getString(R.string.load_fail),
				getString(R.string.refresh),
				new ZrcListView.EmptyViewButtonClickListener() {
					@Override
					public void emptyViewButtonClickListener(View v) {
						requestDatas();
						requestBannerDatas();
					}
				});
	}

	/**
	 * 商品列表请求方法
	 */
	@Override
	public void requestDatas() {
		super.requestDatas();
		// The centre spinner shows only while the list has no rows, so a pull-to-refresh over
		// existing goods does not show it; clearing the empty view hides an earlier failure view.
		if (loading != null && datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
			listViewGoods.setEmptyView(null);
		}
		// Posted with no body parameters, unlike the banner request.
		GsonRequest<LJJHomeShowList> homeDatasRequest = new GsonRequest<LJJHomeShowList>(
				Method.POST, "http://203.0.113.10/ShopServer/shopBanner/homeDatas.do", LJJHomeShowList.class,
				new Listener<LJJHomeShowList>() {
					@Override
					public void onResponse(LJJHomeShowList homeDatas) {
						//请求返回后隐藏加载进度
						if (loading != null) {
							loading.setVisibility(View.GONE);
						}
						// A null parsed body is handled like a network error.
						if (homeDatas == null) {//分类标题目录为空也说明请求失败
							listViewGoods.setRefreshFail();
							setListFailShow();
						} else {
							initHomeDatas(homeDatas.getHomeDatas());
							listViewGoods.setRefreshSuccess();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loading != null) {
							loading.setVisibility(View.GONE);
						}
						Log.e(getClass().getSimpleName(), error.toString());
						
						// Ends the pull-to-refresh animation and then shows the retry view.
						listViewGoods.setRefreshFail();
						setListFailShow();
					}
				});
		LJJApplication.mQueue.add(homeDatasRequest);
	}

	/**
	 * 处理首页数据，重建列表数据源并刷新界面
	 * 
	 * @param homeDatas
	 */
	protected void initHomeDatas(List<LJJHomeShow> homeDatas) {
		// An empty result keeps the old rows, but the adapter is still notified.
		if (homeDatas.size() > 0) {
			//清空datas列表，然后填入homeDatas
			datas.clear();
			// Flattens each category into a title row followed by its goods. Two categories with 3
			// and 2 goods give 7 rows, at list positions 1 to 7.
			for (LJJHomeShow hs : homeDatas) {
				//先加入分类标题项，再加入该分类的商品
				LJJLinkClassifyGoods title = new LJJLinkClassifyGoods(hs.getClassify().getParentid(),
						hs.getClassify().getId(), hs.getClassify().getName(),
						hs.getClassify().getPicurl(),
						0,
						hs.getClassify().getCreatedtime(),
						hs.getClassify().getUpdatedtime(),
						hs.getClassify().getRemark());
				datas.add(title);
				datas.addAll(hs.getGoods());
			}
		}
		goodsAdapter.notifyDataSetChanged();
	}

	/**
	 * 请求头部banner图片
	 */
	private void requestBannerDatas() {
		// Banner failures are only logged, and an empty answer keeps the current banners, so the
		// header never shows an error.
		GsonRequest<LJJBannerList> bannerRequest = new GsonRequest<LJJBannerList>(
				Method.POST, "http://203.0.113.10/ShopServer/shopBanner/banners.do", LJJBannerList.class,
				new Listener<LJJBannerList>() {
					@Override
					public void onResponse(LJJBannerList banners) {
						if (banners == null || banners.getBanners().size() == 0) {
							//广告请求不用弹出失败提示
						} else {
							/*
							 * 这里需要做轮播图的适配：
							 * 如果只有一个图片，那么需要再处理成两个图片，
							 * 以保证轮播效果正常
							 */
							if (banners.getBanners().size() == 1) {
								// The same banner object is added a second time, so the pager gets
								// two pages.
								banners.getBanners().add(banners.getBanners().get(0));
							}
							initBannersData(banners.getBanners());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("HomeFragment", error.toString());
						
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Sent as the form parameter that selects which banner group the server returns.
				map.put("classify", "首页");
				return map;
			}
		};
		LJJApplication.mQueue.add(bannerRequest);
	}

	protected void initBannersData(List<LJJBanner> bs) {
		// The first non-empty response is stored and then falls through to the full rebuild below.
		if (bannerDatas == null) {//本地数据为空
			bannerDatas = bs;
		} else if (bannerDatas.size() == bs.size()) {
			int i = 0;
			for (; i<bannerDatas.size(); ++i) {
				LJJBanner b1 = bannerDatas.get(i);
				LJJBanner b2 = bs.get(i);
				if (!b1.isEquals(b2)) {//如果有任何一个不同，就需要刷新viewpager
					break;
				}
			}//如果bannerDatas跟bs完全一样，那么就不需要刷新viewpager
			// The loop reached the end only when every pair matched by isEquals, so nothing is
			// rebuilt and no new autoplay post is made.
			if (i == bannerDatas.size()) {
				return;
			}
		}
		if (bs != null && bs.size() > 0) {
			bannerDatas = bs;
			mImageViews.clear();
			mLinearLayout.removeAllViews();
			for (final LJJBanner b : bs) {
				ImageView iv = new ImageView(getActivity());
				if (b.getPicurl().startsWith("http://")) {
					LJJApplication.mFinalBitmap.display(iv, b.getPicurl());
				} else {
					LJJApplication.mFinalBitmap.display(iv, "http://203.0.113.10/ShopServer/fileManage/downloadPic.do"
							+ "?filename=" + b.getPicurl());
				}
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageViews.add(iv);

				ImageView ix = new ImageView(getActivity());
				ix.setImageResource(R.drawable.bg_banner_index);
				// Dot size is given in raw pixels, not dp.
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(34, 18);
				ix.setLayoutParams(layoutParams);
				ix.setPadding(8, 0, 8, 0);
				mLinearLayout.addView(ix);
				
				iv.setClickable(true);//根据actionurl处理跳转：网址打开详情页，否则按"类名*参数名*参数值"启动activity
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						String actionurl = b.getActionurl();
						// Same navigation rule as the goods rows: a url opens the detail page,
						// otherwise the '*' format names an activity and its extras.
						if (actionurl.startsWith("http")) {
							intent.setClass(getActivity(), GoodsDetailActivity.class);
							intent.putExtra("actionUrl", actionurl);
						} else {
							String params[] = actionurl.split("\\*");
							try {
								Class<?> targetClass = Class.forName(params[0]);
								intent.setClass(getActivity(), targetClass);
								for (int i=2; i<params.length; i += 2) {
									intent.putExtra(params[i-1], params[i]);
								}
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
								ToastUtil.showShortToast(getActivity(), "广告详情跳转失败！");
								return;
							}
						}
						getActivity().startActivity(intent);
					}
				});
			}
			// Marks the first dot even though currentIndex is not reset; the next onPageSelected
			// recomputes the dot from position modulo the banner count.
			mLinearLayout.getChildAt(0).setSelected(true);
		}
		// Removes the pager's current page views before the adapter is told that mImageViews
		// changed.
		banners.removeAllViews();
		bannserAdapter.notifyDataSetChanged();
		
		//超过一张图片才需要滚动
		if (bannerDatas.size() > 1) {
			handler.postDelayed(run, delayTime);
		}
	}

	/**
	 * mImageViews需要保证至少有一个元素，不能为空
	 * 
	 */
	private void initAdapter() {
		mImageViews = new ArrayList<ImageView>();
		mImageViews.add(new ImageView(getActivity()));

		bannserAdapter = new BannerAdapter(mImageViews);
		banners.setAdapter(bannserAdapter);

		try {
			// Swaps the ViewPager's private mScroller for FixedSpeedScroller with a 500 ms
			// duration; if the reflection fails, the error is logged and the default scroller
			// stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					banners.getContext(), new AccelerateInterpolator());
			field.set(banners, scroller);
			scroller.setmDuration(500);
		} catch (Exception e) {
			Log.e(getClass().getName(), e.toString());
		}
		// Starts at currentIndex, which begins at 300.
		banners.setCurrentItem(currentIndex);
		banners.setOnPageChangeListener(this);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Remembered so that run continues from the page the user left off on.
		currentIndex = position;
		// Maps the pager position to a banner. With 5 banners, position 302 lights dot 2.
		int index = position % mImageViews.size();
		setCurrentSelector(index);

		// Restarts the autoplay wait, so a manual swipe gets a full delay before the next
		// automatic page.
		lastTime = System.currentTimeMillis();
	}

	/**
	 * Exactly one dot is selected when index is below the child count; otherwise all dots are
	 * cleared.
	 */
	private void setCurrentSelector(int index) {
		for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
			ImageView ix = (ImageView) mLinearLayout.getChildAt(i);
			if (i == index) {
				ix.setSelected(true);
			} else {
				ix.setSelected(false);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every pending post of run so it stops paging after the fragment is gone.
		handler.removeCallbacks(run);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.home_txt_interesting1:{
				intent = new Intent(getActivity(), CustomizedGuideActivity.class);
			} break;
			case R.id.home_txt_interesting2:{
				intent = new Intent(getActivity(), CrazyDiscountActivity.class);
			} break;
			case R.id.home_txt_interesting3:{
				intent = new Intent(getActivity(), DayDayWinningActivity.class);
			} break;
			case R.id.home_txt_interesting4:{
				intent = new Intent(getActivity(), FreeShapedActivity.class);
			} break;
		}
		// An unmatched view id leaves intent null, so nothing is started.
		if (intent != null) {
			getActivity().startActivity(intent);
		}
	}

}
