/*
 * Shows a pull-to-refresh list of items that can be exchanged for coins and runs the exchange for
 * the tapped item. A refresh (requestDatas) replaces the shared datas list, and load-more
 * (loadMoreDatas) appends to it. Tapping an item checks stock and the user's combined balance,
 * then asks for confirmation. On confirm, gotoChange posts an order while a blocking progress
 * dialog is shown. If the server reply signals success, the price is deducted from the balances
 * held in AppState.currentUser and the updated user is sent back through
 * AppRequest.updateUserInfo.
 */
package com.velrira.mine.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJCustomizedList;
import com.velrira.customizedgroup.adapter.StoreAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.DialogInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 兑换比赛用品
 */
public class ChangePartFragment extends BaseFragment{

	/**
	 * The header's pull starts requestDatas and the footer starts loadMoreDatas, so both network
	 * paths are driven from this widget.
	 */
	private ZrcListView listView;
	private ProgressBar loading;
	
	private StoreAdapter adapter;
    /**
     * Item clicks read positions from this list, so it must stay the same instance the adapter
     * holds; initDatas swaps it and hands the new one to the adapter.
     */
    private List<LJJCustomized> datas;
    
    private ProgressDialog mProgressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_change_part, null);
		initView(contentView);
		return contentView;
	}
	
	private void initView(View contentView){
		listView = (ZrcListView) contentView.findViewById(R.id.change_part_listview);
		
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(getResources().getColor(R.color.nvg_background));
        header.setCircleColor(getResources().getColor(R.color.nvg_background));
        listView.setHeadable(header);
        
        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(getResources().getColor(R.color.nvg_background));
        listView.setFootable(footer);
        
        // 下拉刷新事件回调（可选）
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestDatas();
			}
        });
        // 上拉加载更多事件回调（可选）
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener(){
			@Override
			public void onStart() {
				loadMoreDatas();
				
			}
        });
        
        loading = (ProgressBar) contentView.findViewById(R.id.loading);
        
        initAdapter();
        
        // Built once and reused for every exchange; making it non-cancelable keeps the user from
        // tapping another item until a response or error dismisses it.
        mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setTitle(R.string.change_part);
        mProgressDialog.setMessage(getResources().getString(R.string.logining_please_hold_down));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
	}
	
	/**
	 * 初始化话adapter数据
	 */
	private void initAdapter(){
		datas = new ArrayList<LJJCustomized>();
		// The adapter gets the same list object, so loadMoreDatas can add to datas and only needs
		// notifyDataSetChanged to show the new rows.
		adapter = new StoreAdapter(getActivity(), datas, null);
		listView.setAdapter(adapter);
		
		adapter.setLrItemOnClick(new StoreAdapter.LRItemOnClick() {
			@Override
			public void itemClick(int position) {//兑换点击事件
				final LJJCustomized sc = datas.get(position);
				// Equal counts already count as exhausted, e.g. saledcount 5 and customizedcount 5
				// shows the sold-out toast.
				if(sc.getSaledcount() >= sc.getCustomizedcount()){//比赛用品是否兑换完了（兑换数量超过拥有数量）
					ToastUtil.showShortToast(getActivity(), "该兑换品已经兑换完了，请挑选其他的礼物！", Gravity.CENTER);
				}else if(sc.getSaleprice() > (AppState.currentUser.getSignintegral() + AppState.currentUser.getShappingintegral() + AppState.currentUser.getShareintegral())){
					// Reached when the price exceeds the sum of sign, shopping and share balances,
					// e.g. price 100 against 30 + 40 + 20 = 90.
					ToastUtil.showShortToast(getActivity(), "您的金币不够哦，请赶快去赚取吧！", Gravity.CENTER);
				}else{
					// The confirmation is built only after both checks pass, and it shows the
					// price formatted with AppRequest.idcf.
					final DialogInfo dialog = new DialogInfo(getActivity(), "是否确认兑换", "您是否确定花"+AppRequest.idcf.format(sc.getSaleprice())+"金币兑换"+sc.getDescription()+"?");
					dialog.getBtnCancle().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dimiss();
						}
					});
					dialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dimiss();
							// The dialog is closed before the request starts, so the progress
							// dialog is the only thing on screen during the exchange.
							gotoChange(sc);
						}
					});
				}
			}
		});
	}
	
	/**
	 * 去请求兑换操作
	 * @param sc 兑换品
	 */
	private void gotoChange(final LJJCustomized sc){
		// Both the success and error listeners dismiss this dialog, so every path that enqueues
		// the request also closes it.
		mProgressDialog.show();
		GsonRequest<String> requestChange = new GsonRequest<String>(Request.Method.POST, "http://203.0.113.1/AppServer/ljjOrder/changeOrder.do", String.class, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				mProgressDialog.dismiss();
				// Success depends only on the reply text containing "成功". Any other text leaves
				// the local balances unchanged and shows the failure toast.
				if (result.contains("成功")) {
					// Deduction order is sign, then share, then shopping, each emptied before the
					// next is used. The float results are cast to int, which drops any fractional
					// part.
					float totalPrice = sc.getSaleprice();
					//依次扣除签到积分、分享积分和购物积分
					if(AppState.currentUser.getSignintegral() >= totalPrice){
						// Sign balance alone covers the price, e.g. sign 80 and price 50 leaves
						// sign 30.
						AppState.currentUser.setSignintegral((int) (AppState.currentUser.getSignintegral() - totalPrice));
					}else if((AppState.currentUser.getSignintegral() + AppState.currentUser.getShareintegral()) >= totalPrice){
						// Sign plus share covers the price, e.g. sign 30, share 40 and price 50
						// gives share 20 and sign 0.
						AppState.currentUser.setShareintegral((int) (AppState.currentUser.getSignintegral() + AppState.currentUser.getShareintegral() - totalPrice));
						AppState.currentUser.setSignintegral(0);
					}else{
						// All three balances are needed, e.g. sign 30, share 20, shopping 60 and
						// price 100 gives shopping 10 and the other two 0.
						AppState.currentUser.setShappingintegral((int) (AppState.currentUser.getSignintegral() + AppState.currentUser.getShareintegral() + AppState.currentUser.getShappingintegral() - totalPrice));
						AppState.currentUser.setSignintegral(0);
						AppState.currentUser.setShareintegral(0);
					}
					// Sends the locally adjusted user to the server with no listener, so nothing
					// here reacts to how that update ends.
					AppRequest.updateUserInfo(AppState.currentUser, null);
					ToastUtil.showShortToast(getActivity(), "兑换成功！", Gravity.CENTER);
				}else {
					ToastUtil.showShortToast(getActivity(), "兑换失败！", Gravity.CENTER);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressDialog.dismiss();
				ToastUtil.showShortToast(getActivity(), "抱歉，兑换失败，请重新兑换！", Gravity.CENTER);
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				// Receiver fields are sent empty, and the order number comes from
				// AppRequest.createOrderSn with the prefix "99".
				maps.put("id", "");//ID
				maps.put("userid", AppState.currentUser.getId());//用户ID
				maps.put("ordersn", AppRequest.createOrderSn("99"));//订单号
				maps.put("orderstate", "20");//订单状态
				maps.put("receivephone", "");//收货电话
				maps.put("receiveaddress", "");//收货地址
				// Total, discounted total and unit price are all the sale price because goodscount
				// is fixed at 1.
				maps.put("totalprices", sc.getSaleprice()+"");//商品总价
				maps.put("distotalprices", sc.getSaleprice()+"");//经过优惠后的总价
				maps.put("customizedid", sc.getId()+"");//兑换品ID
				maps.put("goodscolor", sc.getColor()+"");//商品颜色
				maps.put("goodssize", "1");//商品尺码
				maps.put("goodsname", sc.getDescription());//商品名称
				maps.put("goodsprice", sc.getSaleprice()+"");//商品单价
				maps.put("goodscount", "1");//商品的数量
				return maps;
			}
		};
		LJJApplication.mQueue.add(requestChange);
	}
	
	/**
	 * 设置默认数据显示（没有数据）
	 */
	private void setListEmptyShow(){
		// Set as the empty view after every successful refresh, so a refresh that returns no items
		// shows this message.
		listView.setEmptyView(R.drawable.empty_giftcar, "还没有可兑换的产品信息", null, null);
	}
	
	/**
	 * 请求数据返回错误的时候显示
	 */
	private void setListFailShow(){
		// The button on the failure view reruns requestDatas, giving a retry path when the pull
		// header is not used.
		listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail), getString(R.string.refresh), new ZrcListView.EmptyViewButtonClickListener() {
			@Override
			public void emptyViewButtonClickListener(View v) {
					requestDatas();
			}
		});
	}
	
	/** 刷新的时候请求最初的几个数据 */
	@Override
	public void requestDatas() {
		// The spinner is shown only while nothing is listed yet. Clearing the empty view stops an
		// earlier empty or failure message from showing next to it.
		if(loading != null && datas.size() == 0){
			loading.setVisibility(View.VISIBLE);
			listView.setEmptyView(null);
		}
		
		GsonRequest<LJJCustomizedList> showDatasRequest = new GsonRequest<LJJCustomizedList>(Request.Method.POST, "http://203.0.113.1/AppServer/ljjCustomized/getCustomizedsByType.do", LJJCustomizedList.class, new Response.Listener<LJJCustomizedList>() {

					@Override
					public void onResponse(LJJCustomizedList customizedList) {
						// 对获取到的数据进行一定的UI初始化工作
						loading.setVisibility(View.GONE);
						// A null parsed result is handled the same way as a network error: refresh
						// fails and the retry view is shown.
						if(customizedList == null){//请求如果返回为空
							listView.setRefreshFail();
							setListFailShow();
						}else{
							// initDatas replaces the list before the refresh is marked successful
							// and the empty view is set.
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
						map.put("type", "111");
						// A refresh always sends size 0, while loadMoreDatas sends the current
						// item count.
						map.put("size", "0");
						return map;
				}
		};
		LJJApplication.mQueue.add(showDatasRequest);
	}
	
	/** 上拉加载添加数据  */
	protected void loadMoreDatas() {
		GsonRequest<LJJCustomizedList> showMoreDatasRequest = new GsonRequest<LJJCustomizedList>(Request.Method.POST, "http://203.0.113.1/AppServer/ljjCustomized/getCustomizedsByType.do", LJJCustomizedList.class, new Response.Listener<LJJCustomizedList>() {

					@Override
					public void onResponse(LJJCustomizedList customizedList) {
						// 对获取到的数据进行一定的UI初始化工作
						if(customizedList == null || customizedList.getCustomizeds().size() == 0){
							listView.stopLoadMore();
							return;
						}
						datas.addAll(customizedList.getCustomizeds());
						adapter.notifyDataSetChanged();
						listView.setLoadMoreSuccess();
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
						map.put("type", "111");
						// Read when the request body is built, so it carries the number of items
						// already held at that moment.
						map.put("size", datas.size()+"");
						return map;
				}
		};
		LJJApplication.mQueue.add(showMoreDatasRequest);
	}
	
	/**
	 * 初始化话 显示的数据
	 * @param list 请求返回的数据
	 */
	protected void initDatas(List<LJJCustomized> list){
		// Replaces the list instead of copying into it, so later clicks and load-more calls use
		// the returned list.
		datas = list;
		
		// Load-more starts only when a refresh returns at least 10 items, e.g. 9 items leaves the
		// footer inactive.
		if(datas.size() > 9){//如果请求返回的数据不少于10条就显示加载更多效果
			listView.startLoadMore();
		}
		
		adapter.setmDatas(datas);
		adapter.notifyDataSetChanged();
	}
	
}
