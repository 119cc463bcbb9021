/*
 * Shows a full-screen popup for buying one customized item. It loads the item by customizedId,
 * then the goods' colours, then the sizes of the picked colour, and lets the user pick a colour, a
 * size and a quantity capped by stock. Loading is a chain of Volley callbacks, each one started by
 * the one before, because the colour and size requests read goodsid from customized. Sizes fetched
 * for a colour are kept in inventoryCash, so picking that colour again needs no new request. The
 * operate button either passes a one-item order to OrderPayActivity through AppState.payingOrder,
 * when operate is null, or sends it with AppRequest.addOrder.
 */
package com.velrira.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJInventory;
import com.velrira.bean.LJJInventoryList;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderItem;
import com.velrira.home.adapter.GridViewAdapter;
import com.velrira.mine.activity.OrderPayActivity;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyPopupWindow implements View.OnClickListener {
	private Context mContext;
	private View anchor;
	/**
	 * Button text; null selects the pay-now path in onClick, and any other value selects the
	 * addOrder path.
	 */
	private String operate;
	private String customizedId;
	private PopupWindow popupWindow;
	private LinearLayout llContent;
	private ImageView imgPhoto;
	private TextView tvName, tvPrice, tvSuggestPrice, tvInventory, tvNumber, tvSaled, tvCount, tvTotalMoney;
	private Button btnOperate;
	private PpGridView colorGridView;
	private List<String> colors;
	private GridViewAdapter adapterColor;
	private PpGridView sizeGridView;
	private List<String> sizes;
	private GridViewAdapter adapterSize;
	/**
	 * Inventory rows from the colour request, one for each entry added to colors, in the same
	 * order.
	 */
	private List<LJJInventory> icolors;
	/**
	 * Rows for the picked colour's sizes, in the same order as sizes; null while that colour's
	 * sizes are loading.
	 */
	private List<LJJInventory> isizes;
	/**
	 * Per-colour size inventories, filled only by non-empty server answers, kept for the life of
	 * this popup.
	 */
	private Map<String, List<LJJInventory>> inventoryCash;
	private ImageView imgDec, imgAdd;
	/**
	 * Chosen quantity, never below 1; setShowGoodsInventory resets it to 1.
	 */
	private int number;
	/**
	 * Stock of the picked size; 0 until the first size list is shown, so until then the operate
	 * button only shows the out-of-stock toast.
	 */
	private int inventoryNumber;
	/**
	 * Null until the first request answers; it is set only in that response.
	 */
	private LJJCustomized customized;

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	/**
	 * Building the object shows the popup at once and starts loading; there is no separate show
	 * call.
	 */
	public BuyPopupWindow(Context context, View anchor, String operate, String customizedId) {
		this.mContext = context;
		this.anchor = anchor;
		this.operate = operate;
		this.customizedId = customizedId;
		this.number = 1;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_buy_customized, null);
		llContent = (LinearLayout) view.findViewById(R.id.popupwindow_buy_customized_ll_content);
		llContent.setOnClickListener(this);
		imgPhoto = (ImageView) view.findViewById(R.id.popupwindow_buy_goods_photo);
		tvName = (TextView) view.findViewById(R.id.popupwindow_buy_goods_name);
		tvPrice = (TextView) view.findViewById(R.id.popupwindow_buy_goods_price);
		tvSuggestPrice = (TextView) view.findViewById(R.id.popupwindow_buy_goods_suggestprice);
		tvInventory = (TextView) view.findViewById(R.id.popupwindow_buy_goods_inventory);

		// inventoryNumber is still 0 here, so the stock label shows 0 until setShowGoodsInventory
		// runs.
		tvInventory.setText("库存：" + inventoryNumber);

		tvSaled = (TextView) view.findViewById(R.id.popupwindow_buy_goods_customized_saled);
		tvCount = (TextView) view.findViewById(R.id.popupwindow_buy_goods_customized_count);

		tvTotalMoney = (TextView) view.findViewById(R.id.popupwindow_buy_goods_total);

		colorGridView = (PpGridView) view.findViewById(R.id.popupwindow_buy_select_color_gridview);
		colors = new ArrayList<String>();
		adapterColor = new GridViewAdapter(this.mContext, colors);
		colorGridView.setAdapter(adapterColor);
		colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapterColor.setSelectIndex(position);
				adapterColor.notifyDataSetChanged();
				// Picking a colour reloads the size list, from the cache or the server, starting
				// again at its first size (the new colour may have fewer sizes).
				adapterSize.setSelectIndex(0);
				requestGoodsSizeDatas(colors.get(position));
			}
		});

		sizeGridView = (PpGridView) view.findViewById(R.id.popupwindow_buy_select_size_gridview);
		sizes = new ArrayList<String>();
		adapterSize = new GridViewAdapter(this.mContext, sizes);
		sizeGridView.setAdapter(adapterSize);
		sizeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Until the picked colour's sizes have come (isizes null), those shown are the
				// previous colour's and can't be picked.
				if (isizes == null) {
					return;
				}
				adapterSize.setSelectIndex(position);
				adapterSize.notifyDataSetChanged();
				// The stock shown and the count limit are those of the picked size.
				setShowGoodsInventory();
			}
		});

		tvNumber = (TextView) view.findViewById(R.id.popupwindow_buy_goods_number);
		tvNumber.setText("" + number);

		imgDec = (ImageView) view.findViewById(R.id.popupwindow_buy_goods_dec);
		imgDec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (number > 1) {
					AppRequest.addAnimation(v);
					tvNumber.setText("" + --number);
					setTotalMoney();
				}
			}
		});

		imgAdd = (ImageView) view.findViewById(R.id.popupwindow_buy_goods_add);
		imgAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: stock 8, customizedcount 10 and saledcount 4 give canSale 6, so the
				// count stops at 6; with stock 5 it stops at 5.
				int limit = inventoryNumber;
				// in state 10 the quantity is also capped by the remaining customized count
				if (customized != null && customized.getCustomizedstate() == 10) {
					int canSale = customized.getCustomizedcount() - customized.getSaledcount();
					if (inventoryNumber > canSale) {
						limit = canSale;
					} else {
						limit = inventoryNumber;
					}
				}

				// Because the test is strict, number can reach limit itself but not pass it; a
				// limit of 1 or less blocks every increase.
				if (number < limit) {
					AppRequest.addAnimation(v);
					tvNumber.setText("" + ++number);
					setTotalMoney();
				}
			}
		});

		btnOperate = (Button) view.findViewById(R.id.popupwindow_buy_operate);
		btnOperate.setOnClickListener(this);
		if (operate != null) {
			btnOperate.setText(operate);
		}

		// Full-screen and focusable (last argument true); the translucent background fills the
		// area around llContent, and a click on llContent dismisses the popup.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		// Returning false leaves each touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.one_third_transparent)));
		// The y offset, minus the anchor's bottom coordinate, moves the popup up by that amount
		// from its drop-down position.
		popupWindow.showAsDropDown(anchor, 0, -anchor.getBottom());

		// Created before requestDatas starts the loads that read and fill it.
		inventoryCash = new HashMap<String, List<LJJInventory>>();

		requestDatas();
	}

	/**
	 * The total is number times saleprice, e.g. 3 × 12.5 = 37.5, formatted by AppRequest.dcf;
	 * customized must already be set.
	 */
	protected void setTotalMoney() {
		tvTotalMoney.setText("￥ " + AppRequest.dcf.format(number * customized.getSaleprice().floatValue()));
	}

	/**
	 * customized must be set before the colour request is made, because that request reads its
	 * goodsid. On error the network warning shows and the lists stay empty.
	 */
	private void requestDatas() {
		GsonRequest<LJJCustomized> customizedRequest = new GsonRequest<LJJCustomized>(Request.Method.POST,
				"http://203.0.113.10/ShopServer/ljjCustomized/getCustomized.do", LJJCustomized.class,
				new Response.Listener<LJJCustomized>() {

					@Override
					public void onResponse(LJJCustomized response) {
						// A null answer ends the chain, so no colours or sizes load.
						if (response != null) {
							customized = response;
							LJJApplication.mFinalBitmap.display(imgPhoto, "http://203.0.113.10/ShopServer/"
									+ "fileManage/downloadPic.do?filename=" + customized.getRemark());
							tvName.setText(customized.getDescription());
							tvPrice.setText("￥ " + customized.getSaleprice());
							// State 10 is the only state that shows the sold and available counts,
							// and the same state caps the quantity in imgAdd.
							if (customized.getCustomizedstate() == 10) {
								tvCount.setVisibility(View.VISIBLE);
								tvSaled.setVisibility(View.VISIBLE);
								tvSaled.setText("已售:" + customized.getSaledcount());
								tvCount.setText("可售:" + customized.getCustomizedcount());
							}
							requestGoodsColorDatas();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(mContext);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", customizedId);
				return map;
			}
		};
		LJJApplication.mQueue.add(customizedRequest);
	}

	/**
	 * Loads the goods' colours by customized.getGoodsid(), so call it only after customized is
	 * set.
	 */
	public void requestGoodsColorDatas() {
		GsonRequest<LJJInventoryList> getInventoryByGoodsIdRequest = new GsonRequest<LJJInventoryList>(Request.Method.POST,
				"http://203.0.113.10/ShopServer/ljjInventory/getByGoodsId.do", LJJInventoryList.class,
				new Response.Listener<LJJInventoryList>() {

					@Override
					public void onResponse(LJJInventoryList response) {
						// A null or empty answer leaves colors empty and starts no size request.
						if (response != null && response.getInventorys().size() != 0) {
							icolors = response.getInventorys();
							for (LJJInventory ivt : icolors) {
								colors.add(ivt.getColor());
							}
							adapterColor.notifyDataSetChanged();
							// The first colour's sizes load without any click.
							requestGoodsSizeDatas(icolors.get(0).getColor());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors here are only logged, and the colour list stays empty.
						Log.e(getClass().getName(), error.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("goodsId", customized.getGoodsid());
				return maps;
			}
		};
		LJJApplication.mQueue.add(getInventoryByGoodsIdRequest);
	}

	/**
	 * A cache hit updates the sizes at once. A miss asks the server and caches only a non-empty
	 * answer for the colour still picked. An empty answer leaves the size list as it was and
	 * isizes null; an answer for a colour no longer picked is dropped.
	 */
	protected void requestGoodsSizeDatas(final String color) {
		// isizes stays null from here until sizes arrive; on a cache miss this blocks size clicks
		// and the operate button.
		isizes = null;
		isizes = inventoryCash.get(color);
		if (isizes != null) {
			sizes.clear();
			for (LJJInventory ivt : isizes) {
				sizes.add(ivt.getSize());
			}
			adapterSize.notifyDataSetChanged();
			setShowGoodsInventory();
		} else {
			GsonRequest<LJJInventoryList> getInventoryByGoodsIdAndColorRequest = new GsonRequest<LJJInventoryList>(Request.Method.POST,
					"http://203.0.113.10/ShopServer/ljjInventory/getByGoodsIdAndColor.do", LJJInventoryList.class,
					new Response.Listener<LJJInventoryList>() {

						@Override
						public void onResponse(LJJInventoryList response) {
							// color is captured per request: an answer for a colour no longer the
							// picked one is dropped.
							if (response != null && response.getInventorys().size() != 0
									&& color.equals(colors.get(adapterColor.getSelectIndex()))) {
								isizes = response.getInventorys();
								inventoryCash.put(color, isizes);
								sizes.clear();
								for (LJJInventory ivt : isizes) {
									sizes.add(ivt.getSize());
								}
								adapterSize.notifyDataSetChanged();
								setShowGoodsInventory();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed size request is only logged; isizes stays null until the
							// colour is picked again, which sends a new request.
							Log.e(getClass().getName(), error.toString());
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("goodsId", customized.getGoodsid());
					maps.put("color", color);
					return maps;
				}
			};
			LJJApplication.mQueue.add(getInventoryByGoodsIdAndColorRequest);
		}
	}

	/**
	 * Stock comes from the size at the size adapter's selected index in isizes. Quantity resets to
	 * 1 whenever a size list is shown or a size is picked.
	 */
	protected void setShowGoodsInventory() {
		// The size adapter's index must fall within isizes; a colour click sets it to 0.
		inventoryNumber = isizes.get(adapterSize.getSelectIndex()).getCount();
		number = 1;
		tvInventory.setText("库存：" + inventoryNumber);
		tvSuggestPrice.setText("");
		tvNumber.setText("" + number);
		setTotalMoney();
	}

	@Override
	public void onClick(View v) {
		// While stock is 0, the operate button only shows the toast and returns. The background tap
		// still closes the popup.
		if (inventoryNumber == 0 && v.getId() == R.id.popupwindow_buy_operate) {
			ToastUtil.showShortToast(mContext, "该产品暂时缺货，我们将尽快补货。");
			return;
		}

		switch (v.getId()) {
		case R.id.popupwindow_buy_customized_ll_content:
			popupWindow.dismiss();
			break;
		case R.id.popupwindow_buy_operate:
			// A null operate means pay now: the order goes into AppState.payingOrder and
			// OrderPayActivity opens.
			if (operate == null) {
				// Until the picked colour's sizes have come (isizes null) there is no size to order.
				if (customized != null && isizes != null) {
					LJJOrder order = new LJJOrder();
					// Needs AppState.currentUser to be set.
					order.setUserid(AppState.currentUser.getId());
					// The total and the discounted total are both saleprice × number, e.g. 12.5 ×
					// 2 = 25.
					order.setTotalprices(customized.getSaleprice() * number);
					order.setDistotalprices(customized.getSaleprice() * number);
					order.setOrdersn("" + customized.getType());

					List<LJJOrderItem> orderItems = new ArrayList<>();
					LJJOrderItem oi = new LJJOrderItem();
					oi.setGoodscolor(colors.get(adapterColor.getSelectIndex()));
					oi.setGoodssize(sizes.get(adapterSize.getSelectIndex()));
					oi.setGoodsprice(customized.getSaleprice());
					oi.setGoodsname(customized.getDescription());
					oi.setGoodscount(number);
					oi.setCustomizedid(customizedId);
					order.setOrderitems(orderItems);
					orderItems.add(oi);
					// Cleared first so that payingOrder holds only this order.
					AppState.payingOrder.clear();
					AppState.payingOrder.add(order);
					Intent intent = new Intent(mContext, OrderPayActivity.class);
					// totalMoney is the float product of number and price, the same value
					// setTotalMoney shows.
					intent.putExtra("totalMoney", number * customized.getSaleprice().floatValue());
					intent.putExtra("reform", true);
					mContext.startActivity(intent);
					popupWindow.dismiss();
				}
			} else {
				// Otherwise the order is sent by AppRequest.addOrder with state 0 and an empty
				// receiver phone and address; the popup closes on success or failure, each with
				// its own toast.
				if (customized != null && isizes != null) {
					LJJOrder order = new LJJOrder();
					order.setOrderstate(0);
					order.setTotalprices(customized.getSaleprice() * number);
					order.setDistotalprices(customized.getSaleprice() * number);
					order.setReceivephone("");
					order.setReceiveaddress("");
					order.setOrdersn(customized.getType() + "");

					LJJOrderItem orderItem = new LJJOrderItem();
					orderItem.setGoodscolor(colors.get(adapterColor.getSelectIndex()));
					orderItem.setGoodssize(sizes.get(adapterSize.getSelectIndex()));
					orderItem.setGoodsprice(customized.getSaleprice());
					orderItem.setGoodsname(customized.getDescription());
					orderItem.setGoodscount(number);
					orderItem.setCustomizedid(customizedId);
					AppRequest.addOrder(order, orderItem, new AppRequest.RequestCallBack() {

						@Override
						public void requestSuccess(String result) {
							popupWindow.dismiss();
							ToastUtil.showShortToast(mContext, "添加成功");
						}

						@Override
						public void requestFail(String result) {
							popupWindow.dismiss();
							ToastUtil.showShortToast(mContext, "添加失败");
						}
					});
				}
			}
			break;

		default:
			break;
		}

	}

}
