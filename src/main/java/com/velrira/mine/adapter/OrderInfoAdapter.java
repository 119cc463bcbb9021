/*
 * Each row binds an order to a reused holder that has a read-only inner item list. The inner
 * list's height is set from its rows so it fits inside the outer list. The two button labels are
 * fixed for the whole adapter and chosen by the caller; a click passes the label and the row's
 * order to operateOrder, which compares the label with string resources to pick the action.
 * Actions that open another screen first put the order into the shared AppState.payingOrder list.
 * Actions sent straight to the server use removeOrderCallBack, which drops the order from mDatas
 * on success.
 */
package com.velrira.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderItem;
import com.velrira.customized.adapter.OrderItemAdapter;
import com.velrira.mine.activity.OrderCommentActivity;
import com.velrira.mine.activity.OrderDetailActivity;
import com.velrira.mine.activity.OrderPayActivity;
import com.velrira.mine.activity.OrderSaleOffActivity;
import com.velrira.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表（待付款、待收货、待评价、售后管理、我的礼单）。每行是订单号、商品、合计和两个操作按钮，
 * 按钮的文字由调用者给出（null不显示），点击时按文字执行对应的操作：
 * 取消订单、立即付款、申请售后、确认收货、默认好评、立即评价、取消售后、隐藏记录。
 * 点击订单号或商品查看订单详情。
 */
public class OrderInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<LJJOrder> mDatas;
	/**
	 * Left and right button labels, where null hides that button on every row. The same strings
	 * are passed to operateOrder, so they must equal one of its string resources to have any
	 * effect.
	 */
	private String operationL;
	private String operationR;

	public OrderInfoAdapter(Context context, List<LJJOrder> datas,
			String operationL, String operationR) {
		this.mContext = context;
		this.mDatas = datas;
		this.operationL = operationL;
		this.operationR = operationR;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_manage_listview_item, null);
			holder.llOrder = (LinearLayout) convertView
					.findViewById(R.id.order_manage_list_ll);
			holder.tvOrderSn = (TextView) convertView
					.findViewById(R.id.order_manage_list_order_sn);
			holder.listView = (ListView) convertView
					.findViewById(R.id.order_manage_list_listview);
			holder.tvOrderMoney = (TextView) convertView
					.findViewById(R.id.order_manage_list_order_money);
			holder.btnLeft = (Button) convertView
					.findViewById(R.id.order_manage_list_loperation);
			holder.btnRight = (Button) convertView
					.findViewById(R.id.order_manage_list_roperation);
			// 商品只用来查看，不显示选择框和加减按钮；setEdit要在创建商品行之前调用
			holder.adapter = new OrderItemAdapter(mContext,
					new ArrayList<LJJOrderItem>(), null);
			holder.adapter.setEdit(false);
			holder.listView.setAdapter(holder.adapter);
			// 两个按钮的文字对每一行都一样
			if (operationL == null) {
				// Visibility and text are set only when a row is created. That is enough because
				// the labels never change for this adapter.
				holder.btnLeft.setVisibility(View.GONE);
			} else {
				holder.btnLeft.setText(operationL);
			}
			if (operationR == null) {
				holder.btnRight.setVisibility(View.GONE);
			} else {
				holder.btnRight.setText(operationR);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LJJOrder order = mDatas.get(position);
		holder.tvOrderSn.setText(mContext.getString(R.string.title_order_sn)
				+ order.getOrdersn());
		holder.tvOrderMoney.setText("￥ " + order.getTotalprices());
		// The shared inner adapter now shows this order's items, and notifyDataSetChanged redraws
		// the inner list for the new order.
		holder.adapter.setmDatas(order.getOrderitems());
		holder.adapter.notifyDataSetChanged();
		// Measured with the same read-only adapter, so the height matches rows without the editing
		// controls.
		setListViewHeight(holder.listView, holder.adapter);

		// Listeners are replaced on every bind so they act on the order the row currently shows.
		// Tapping the header and tapping any item both open the same detail screen.
		holder.llOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showOrderDetail(order);
			}
		});
		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showOrderDetail(order);
			}
		});
		holder.btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppRequest.addAnimation(v);
				// operationL is never null here, because a null label hides its button.
				operateOrder(operationL, order);
			}
		});
		holder.btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppRequest.addAnimation(v);
				operateOrder(operationR, order);
			}
		});
		return convertView;
	}

	/**
	 * 订单详情
	 */
	private void showOrderDetail(LJJOrder order) {
		Intent intent = new Intent(mContext, OrderDetailActivity.class);
		// putExtra accepts the order only if LJJOrder is Serializable or Parcelable.
		intent.putExtra("order", order);
		mContext.startActivity(intent);
	}

	/**
	 * 按按钮的文字操作订单。打开的页面（付款、售后、评价）从AppState.payingOrder读取订单，
	 * 返回时订单列表在onResume中重新请求；直接提交到服务器的操作成功后从列表中移除该订单。
	 */
	private void operateOrder(String operation, LJJOrder order) {
		// Labels are compared with equals against string resources, so a label that matches none
		// of them falls through and does nothing.
		if (operation.equals(mContext.getString(R.string.cancle_order))
				|| operation.equals(mContext.getString(R.string.hide_record))) {
			// 取消待付款订单、隐藏礼单记录：删除订单
			AppRequest.operateOrder(order,
					"http://203.0.113.10/VelriRaServer/ljjOrder/deleteOrder.do",
					removeOrderCallBack(order));
		} else if (operation.equals(mContext.getString(R.string.once_pay))) {
			// payingOrder is cleared first so the opened screen sees exactly this one order.
			AppState.payingOrder.clear();
			AppState.payingOrder.add(order);
			Intent intent = new Intent(mContext, OrderPayActivity.class);
			// getTotalprices is converted with floatValue for the pay screen's "totalMoney" extra.
			intent.putExtra("totalMoney", order.getTotalprices().floatValue());
			mContext.startActivity(intent);
		} else if (operation.equals(mContext.getString(R.string.apply_saleoff))) {
			AppState.payingOrder.clear();
			AppState.payingOrder.add(order);
			mContext.startActivity(new Intent(mContext, OrderSaleOffActivity.class));
		} else if (operation.equals(mContext.getString(R.string.check_receive))) {
			// 确认收货后待评价
			order.setOrderstate(30);
			AppRequest.operateOrder(order,
					"http://203.0.113.10/VelriRaServer/ljjOrder/updateOrder.do",
					removeOrderCallBack(order));
		} else if (operation.equals(mContext.getString(R.string.default_positive))) {
			// 默认好评：不写评价内容，直接完成评价
			order.setOrderstate(40);
			// The assessment text sent is the button label itself.
			order.setAssess(operation);
			AppRequest.operateOrder(order,
					"http://203.0.113.10/VelriRaServer/ljjOrder/updateOrder.do",
					removeOrderCallBack(order));
		} else if (operation.equals(mContext.getString(R.string.once_comment))) {
			AppState.payingOrder.clear();
			AppState.payingOrder.add(order);
			mContext.startActivity(new Intent(mContext, OrderCommentActivity.class));
		} else if (operation.equals(mContext.getString(R.string.cancle_saleoff))) {
			// 售后从待收货申请，取消后回到待收货
			order.setOrderstate(20);
			AppRequest.operateOrder(order,
					"http://203.0.113.10/VelriRaServer/ljjOrder/updateOrder.do",
					removeOrderCallBack(order));
		}
		// “处理中”只是售后状态的提示，没有操作
	}

	/**
	 * 服务器处理成功后订单不再属于当前列表，将其移除
	 */
	private AppRequest.RequestCallBack removeOrderCallBack(final LJJOrder order) {
		return new AppRequest.RequestCallBack() {

			@Override
			public void requestSuccess(String result) {
				// Only the exact reply 失败 counts as failure and is shown as a toast. Any other
				// reply removes the order from the list.
				if ("失败".equals(result)) {
					ToastUtil.showShortToast(mContext, result);
				} else {
					// Removes the first element equal to order from the shared list, then redraws
					// without it.
					mDatas.remove(order);
					notifyDataSetChanged();
				}
			}

			@Override
			public void requestFail(String result) {
				// Network failures leave the order in the list and only show the warning.
				AppRequest.networkErrorWarning(mContext);
			}
		};
	}

	/**
	 * 嵌在列表行里的ListView只显示一行，按所有商品行的高度设置它的高度
	 */
	private void setListViewHeight(ListView listView, ListAdapter listAdapter) {
		// Each row is built fresh with getView, not reused, and measured with unspecified specs.
		// The sum of the rows plus one divider between each pair becomes the height; for example,
		// two 120 px rows with a 1 px divider give 241.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	class ViewHolder {
		public LinearLayout llOrder;
		public TextView tvOrderSn;
		public ListView listView;
		public TextView tvOrderMoney;
		public Button btnLeft;
		public Button btnRight;
		public OrderItemAdapter adapter;
	}
}
