/*
 * Lists the current user's gift-car orders, fetched with orderstate "0", in a pull-to-refresh
 * list. Whole orders or single items can be selected, and the running total of the selection is
 * shown. The bottom button either deletes the selection or splits it into orders to pay. datas is
 * shared with GiftInfoAdapter: refresh and delete replace it, load-more appends to it, and
 * moneyCallBack recomputes the total from the isSelect flags of every order. The right navigation
 * button's label serves as the edit-mode state that onClick reads. isChangeAll stops a
 * programmatic uncheck of select-all from clearing every flag.
 */
package com.velrira.customized.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderItem;
import com.velrira.bean.LJJOrderList;
import com.velrira.customized.adapter.OrderItemAdapter;
import com.velrira.mine.activity.OrderPayActivity;
import com.velrira.mine.adapter.GiftInfoAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 礼品车
 * 
 */
public class GiftCarActivity extends BaseActivity implements View.OnClickListener {

	private NavigateBar mNavigateBar;
	private ProgressBar loading;
	private ZrcListView listView;
	/**
	 * When refresh or delete replaces this list, the new reference is handed to the adapter with
	 * setmDatas.
	 */
	private List<LJJOrder> datas;
	private GiftInfoAdapter adapter;
	// 全选按钮
	private CheckBox chbAllSelect;
	// 结算按钮
	private Button btnGoPay;
	// 总价显示文本
	private TextView txtTitleAllMoney;
	private TextView txtAllMoney;
	// 避免嵌套的时候，改变全部的选择
	private boolean isChangeAll;
	// 重新计算总价
	private OrderItemAdapter.DataChangeCallBack moneyCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_car);
		// StatusBar颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活禁用
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// 设置颜色
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		initView();
	}

	private void initView() {
		// NavigateBar
		mNavigateBar = (NavigateBar) findViewById(R.id.gift_car_navigate_bar);
		mNavigateBar.setTitle(R.string.shopping_car);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		// The button label alone records edit mode. Toggling always shows a zero total and
		// unchecks select-all. If select-all was checked, its listener then clears every order and
		// item flag.
		mNavigateBar.setRightButton(R.string.edit, new NavigateBar.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				if (getString(R.string.edit).equals(mNavigateBar.getRightButton().getText()
						.toString())) {
					// 修改成完成
					mNavigateBar.getRightButton().setText(R.string.finish);
					txtTitleAllMoney.setVisibility(View.INVISIBLE);
					txtAllMoney.setVisibility(View.INVISIBLE);
					btnGoPay.setText(R.string.delete);
				} else {
					mNavigateBar.getRightButton().setText(R.string.edit);
					txtTitleAllMoney.setVisibility(View.VISIBLE);
					txtAllMoney.setVisibility(View.VISIBLE);
					btnGoPay.setText(R.string.goto_pay);
				}
				chbAllSelect.setChecked(false);// 全不选
				txtAllMoney.setText("￥ 0.0");
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		mNavigateBar.getRightButton().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));

		// 转圈圈
		loading = (ProgressBar) findViewById(R.id.loading);

		// listView初始化
		listView = (ZrcListView) findViewById(R.id.gift_car_listview);
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));

		// 下拉刷新事件回调
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// 加载最新数据
				requestDatas();
			}
		});
		// 设置加载更多
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);

		// 加载更多事件回调
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// 加载更多数据
				loadMoreDatas();
			}
		});
		chbAllSelect = (CheckBox) findViewById(R.id.gift_car_all_select);
		chbAllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Runs for user taps and for setChecked calls alike, which is why isChangeAll
				// exists.
				if (isChecked) {
					AppRequest.addAnimation(buttonView);
				}
				// 判断更改所有订单
				if (isChangeAll) {
					for (LJJOrder o : datas) {
						o.isSelect = isChecked;
						// 没有显示出来的订单，商品也一起改变
						for (LJJOrderItem oi : o.getOrderitems()) {
							oi.isSelect = isChecked;
						}
					}
				}
				// The skip applies to a single change only, so the flag is reset to true each
				// time.
				isChangeAll = true;
				// Starts the recount from 0, and the callback adds up every selected item.
				moneyCallBack.dataChangeMuchMoney(0);
			}
		});
		txtTitleAllMoney = (TextView) findViewById(R.id.gift_car_title_all_money);
		txtAllMoney = (TextView) findViewById(R.id.gift_car_all_money);
		btnGoPay = (Button) findViewById(R.id.gift_car_goto_pay);
		btnGoPay.setOnClickListener(this);

		initAdapter();
		isChangeAll = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestDatas();
		// Resets the selection view each time the screen returns, while requestDatas reloads the
		// list.
		chbAllSelect.setChecked(false);
		txtAllMoney.setText("￥ 0.0");
	}

	private void setListEmptyShow() {
		listView.setEmptyView(R.drawable.empty_giftcar, "您还没有添加的物品", getString(R.string.empty_operate),
				new ZrcListView.EmptyViewButtonClickListener() {
					@Override
					public void emptyViewButtonClickListener(View v) {
						// The empty view's button closes the screen.
						finish();
					}
				});
	}

	private void setListFailShow() {
		listView.setEmptyView(R.drawable.load_fail, getString(R.string.load_fail),
				getString(R.string.refresh), new ZrcListView.EmptyViewButtonClickListener() {

					@Override
					public void emptyViewButtonClickListener(View v) {
						// 重新加载
						requestDatas();
					}
				});
	}

	private void initAdapter() {
		datas = new ArrayList<LJJOrder>();
		// Adds count × price of every selected item across all orders to the passed starting
		// amount. For example, selected items of 2 × 15.5 and 1 × 9 give 40. An unselected order
		// while select-all is checked unchecks the box, with isChangeAll set false so no flags are
		// cleared.
		moneyCallBack = new OrderItemAdapter.DataChangeCallBack() {

			@Override
			public void dataChangeMuchMoney(float money) {
				for (LJJOrder o : datas) {
					for (LJJOrderItem oi : o.getOrderitems()) {
						if (oi.isSelect) {
							money += oi.getGoodscount() * oi.getGoodsprice();
						}
					}
					if (!o.isSelect && chbAllSelect.isChecked()) {
						isChangeAll = false;
						chbAllSelect.setChecked(false);
					}
				}
				// gotoPay compares this formatted text against its zero forms and parses it back,
				// so the "￥ " prefix and the format matter there.
				txtAllMoney.setText("￥ " + AppRequest.dcf.format(money));
				adapter.notifyDataSetChanged();
			}
		};
		adapter = new GiftInfoAdapter(this, datas, moneyCallBack);
		listView.setAdapter(adapter);
	}

	private void requestDatas() {
		// 如果为空显示加载中
		if (datas.size() == 0) {
			loading.setVisibility(View.VISIBLE);
			listView.setEmptyView(null);
		}
		// 请求礼品车订单
		GsonRequest<LJJOrderList> getGiftCarRequest = new GsonRequest<LJJOrderList>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjOrder/getOrders.do", LJJOrderList.class,
				new Response.Listener<LJJOrderList>() {
					@Override
					public void onResponse(LJJOrderList orderList) {
						loading.setVisibility(View.GONE);
						// 如果返回的信息有误
						if (orderList == null) {
							// 刷新失败
							listView.setRefreshFail();
							setListFailShow();
						} else {
							// The server list replaces datas, so the adapter must be given the new
							// reference.
							datas = orderList.getOrders();
							adapter.setmDatas(datas);
							adapter.notifyDataSetChanged();
							// 刷新成功
							listView.setRefreshSuccess();
							// 10个及以上，支持加载更多
							if (datas.size() > 9) {
								listView.startLoadMore(); // 开启LoadingMore功能
							}
							setListEmptyShow();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.setVisibility(View.GONE);
						// 网络不佳，加载失败停止加载
						Log.e(this.getClass().getName(), error.toString());
						listView.setRefreshFail();
						setListFailShow();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				// Sends the current user's id, orderstate "0" and size "0", the first-page
				// request.
				maps.put("userid", AppState.currentUser.getId());
				maps.put("orderstate", "0");
				maps.put("size", "0");
				return maps;
			}
		};
		LJJApplication.mQueue.add(getGiftCarRequest);
	}

	/**
	 * Passes the current datas size as "size", so the request follows on from the count already
	 * shown. Results are appended in place.
	 */
	protected void loadMoreDatas() {
		// 请求更多礼品车订单
		GsonRequest<LJJOrderList> getMoreGiftCarRequest = new GsonRequest<LJJOrderList>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjOrder/getOrders.do", LJJOrderList.class,
				new Response.Listener<LJJOrderList>() {
					@Override
					public void onResponse(LJJOrderList orderList) {
						// 如果返回的信息有误
						if (orderList == null || orderList.getOrders().size() == 0) {
							// 加载失败或没有更多
							listView.stopLoadMore();
						} else {
							// The list is appended in place, so the adapter already holds it and
							// needs only a notify.
							datas.addAll(orderList.getOrders());
							adapter.notifyDataSetChanged();
							// 加载成功
							listView.setLoadMoreSuccess();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 网络不佳，加载失败停止加载
						Log.e(this.getClass().getName(), error.toString());
						listView.stopLoadMore();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", AppState.currentUser.getId());
				maps.put("orderstate", "0");
				maps.put("size", datas.size() + "");
				return maps;
			}
		};
		LJJApplication.mQueue.add(getMoreGiftCarRequest);
	}

	/**
	 * 去结算，编辑状态下删除
	 */
	@Override
	public void onClick(View v) {
		// The "edit" label means normal mode, so the button pays. Any other label means edit mode,
		// so it deletes.
		if (getString(R.string.edit).equals(mNavigateBar.getRightButton().getText().toString())) {
			gotoPay();
		} else {
			deleteSelected();
		}
	}

	/**
	 * Selected whole orders get a delete call and are dropped. For other orders, each selected
	 * item gets its own delete call and is removed. The local list is rebuilt without waiting for
	 * these calls' replies.
	 */
	private void deleteSelected() {
		// 先删除，不用删除的添加到可用list中
		List<LJJOrder> currentDatas = new ArrayList<LJJOrder>();
		for (LJJOrder o : datas) {
			// Each order is added first and then removed again when selected, so currentDatas ends
			// up holding only unselected orders.
			currentDatas.add(o);
			if (o.isSelect) {
				AppRequest.operateOrder(o, "http://203.0.113.10/VelriRaServer/ljjOrder/deleteOrder.do", null);
				currentDatas.remove(o);
			} else {
				Iterator<LJJOrderItem> items = o.getOrderitems().iterator();
				while (items.hasNext()) {
					LJJOrderItem oi = items.next();
					if (oi.isSelect) {
						AppRequest.operateOrderItem(oi,
								"http://203.0.113.10/VelriRaServer/ljjOrder/deleteOrderItem.do", null);
						// Removing through the iterator avoids a ConcurrentModificationException
						// while looping over the same item list.
						items.remove();
					}
				}
			}
		}
		datas = currentDatas;
		adapter.setmDatas(datas);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Continues only when the total text is neither "￥ 0.0" nor "￥ 0". AppState.payingOrder is
	 * cleared, then filled with the orders to pay.
	 */
	private void gotoPay() {
		// 如果总价为0 就提示没有物品支付
		if (!"￥ 0.0".equals(txtAllMoney.getText().toString())
				&& !"￥ 0".equals(txtAllMoney.getText().toString())) {
			// 收集要支付的订单，再去付款
			AppState.payingOrder.clear();
			for (LJJOrder o : datas) {
				// A selected order is paid whole, with both totals recomputed from its current
				// items.
				if (o.isSelect) {
					// 整单支付的订单，总价按它现有的商品重算
					float sum = 0;
					for (LJJOrderItem oi : o.getOrderitems()) {
						sum += oi.getGoodscount() * oi.getGoodsprice();
					}
					o.setTotalprices(sum);
					o.setDistotalprices(sum);
					AppState.payingOrder.add(o);
				} else {
					// Selected items from a partly selected order go into a new order with the
					// same ordersn and the current user. The original keeps the rest and is sent
					// as an update. For example, 2 × 10 selected and 1 × 5 left gives a new order
					// of 20, and the original becomes 5.
					LJJOrder order = null;
					// 选中的商品和留在礼品车的商品各自的总价
					float money = 0, rest = 0;
					for (LJJOrderItem oi : o.getOrderitems()) {
						if (oi.isSelect) {
							money += oi.getGoodscount() * oi.getGoodsprice();
							if (order == null) {
								order = new LJJOrder();
								order.setUserid(AppState.currentUser.getId());
								order.setOrdersn(o.getOrdersn());
								List<LJJOrderItem> orderItems = new ArrayList<LJJOrderItem>();
								orderItems.add(oi);
								order.setOrderitems(orderItems);
							} else {
								order.getOrderitems().add(oi);
							}
						} else {
							rest += oi.getGoodscount() * oi.getGoodsprice();
						}
					}
					// Orders with nothing selected are not sent or paid.
					if (order != null) {
						order.setTotalprices(money);
						order.setDistotalprices(money);
						o.setTotalprices(rest);
						o.setDistotalprices(rest);
						AppRequest.operateOrder(o, "http://203.0.113.10/VelriRaServer/ljjOrder/updateOrder.do", null);
						AppState.payingOrder.add(order);
					}
				}
			}
			Intent intent = new Intent(this, OrderPayActivity.class);
			// substring(2) strips the two-character "￥ " prefix, so "￥ 40.0" gives 40.0.
			intent.putExtra("totalMoney",
					Float.valueOf(txtAllMoney.getText().toString().substring(2)));
			intent.putExtra("reform", true);
			startActivity(intent);
		} else {
			showToast("您还没有选择要支付的物品...");
		}
	}
}
