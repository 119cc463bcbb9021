/*
 * Each row binds one order to a reused holder: a checkbox for the whole order, an inner list of
 * its items driven by the holder's own OrderItemAdapter, and the item count and total. Selection
 * lives in the isSelect flags on the order and item objects, not in the views, so getView first
 * reconciles those flags and then draws them. Both the order checkbox and the item adapter's
 * callback report changes through mCallback, which lets the owner recompute the cart total.
 * Because holders are reused, the item callback is created once per holder and looks up
 * holder.order at call time instead of capturing an order.
 */
package com.velrira.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderItem;
import com.velrira.customized.adapter.OrderItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品车订单列表：每个订单一个选择框，下面是它的商品（OrderItemAdapter），最后是件数和合计。
 * 订单选中时它的商品全部选中；商品全部选中时订单也选中。选中或数量变化都会调用mCallback，
 * 由礼品车重新计算总价。
 */
public class GiftInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<LJJOrder> mDatas;
	/**
	 * Receives every selection or quantity change from any row. It must not be null, since both
	 * the checkbox listener and the item callback call it directly.
	 */
	private OrderItemAdapter.DataChangeCallBack mCallback;

	public GiftInfoAdapter(Context context, List<LJJOrder> datas,
			OrderItemAdapter.DataChangeCallBack callback) {
		this.mContext = context;
		this.mDatas = datas;
		this.mCallback = callback;
	}

	public void setmDatas(List<LJJOrder> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_gift_listview_item, null);
			holder.chbSelect = (CheckBox) convertView
					.findViewById(R.id.my_gift_list_is_select);
			holder.listView = (ListView) convertView
					.findViewById(R.id.my_gift_list_listview);
			holder.txtNumber = (TextView) convertView
					.findViewById(R.id.my_gift_list_goods_all_number);
			holder.txtMoney = (TextView) convertView
					.findViewById(R.id.my_gift_list_goods_all_money);
			// 商品的选中或数量改变时，先按商品是否全部选中更新这一行当前的订单，再通知礼品车
			holder.adapter = new OrderItemAdapter(mContext,
					new ArrayList<LJJOrderItem>(),
					new OrderItemAdapter.DataChangeCallBack() {

						@Override
						public void dataChangeMuchMoney(float money) {
							// Reads holder.order when called, so after reuse the flag is updated
							// on the order this row now shows.
							holder.order.isSelect = isAllSelect(holder.order);
							mCallback.dataChangeMuchMoney(money);
						}
					});
			holder.listView.setAdapter(holder.adapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LJJOrder order = mDatas.get(position);
		holder.order = order;
		// 订单选中（如全选）时商品全部选中；订单未选中而商品仍全部选中（如取消全选）时商品全部取消
		if (order.isSelect || isAllSelect(order)) {
			for (LJJOrderItem oi : order.getOrderitems()) {
				oi.isSelect = order.isSelect;
			}
		}
		// 先去掉监听再设置选择框，只有用户点击才会改变订单和商品的选中状态
		holder.chbSelect.setOnCheckedChangeListener(null);
		holder.chbSelect.setChecked(order.isSelect);
		holder.chbSelect
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							AppRequest.addAnimation(buttonView);
						}
						// Checking or clearing the order forces the same state onto every item.
						// The inner list is then redrawn and the owner is asked to recompute, with
						// 0 as the argument.
						order.isSelect = isChecked;
						for (LJJOrderItem oi : order.getOrderitems()) {
							oi.isSelect = isChecked;
						}
						holder.adapter.notifyDataSetChanged();
						mCallback.dataChangeMuchMoney(0);
					}
				});

		// The inner adapter is given this order's own item list, so changes made through it land
		// on the order's items.
		holder.adapter.setmDatas(order.getOrderitems());
		holder.adapter.notifyDataSetChanged();
		// 量高度用不带回调的适配器，新建的行设置选中状态时不会再通知礼品车
		setListViewHeight(holder.listView, new OrderItemAdapter(mContext,
				order.getOrderitems(), null));

		// Totals are recomputed on every bind from count times price. For example, 2 items at 9.5
		// and 1 at 20 give 3 items and 39.
		int number = 0;
		float money = 0;
		for (LJJOrderItem oi : order.getOrderitems()) {
			number += oi.getGoodscount();
			money += oi.getGoodscount() * oi.getGoodsprice();
		}
		holder.txtNumber.setText("共 " + number + " 件商品");
		// AppRequest.dcf formats the float total.
		holder.txtMoney.setText("合计：￥ " + AppRequest.dcf.format(money));
		return convertView;
	}

	/**
	 * 订单的商品是否全部选中
	 */
	private boolean isAllSelect(LJJOrder order) {
		// An empty item list returns true, so an order with no items counts as fully selected, and
		// the reconcile loop in getView then has nothing to change.
		for (LJJOrderItem oi : order.getOrderitems()) {
			if (!oi.isSelect) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 嵌在列表行里的ListView只显示一行，按所有商品行的高度设置它的高度
	 */
	private void setListViewHeight(ListView listView, ListAdapter listAdapter) {
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified size specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider sits between each pair of rows. For example, three 100 px rows with a 2 px
		// divider give 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	class ViewHolder {
		public CheckBox chbSelect;
		public ListView listView;
		public TextView txtNumber;
		public TextView txtMoney;
		public OrderItemAdapter adapter;
		/** 这一行当前显示的订单，行被复用时随之改变 */
		public LJJOrder order;
	}
}
