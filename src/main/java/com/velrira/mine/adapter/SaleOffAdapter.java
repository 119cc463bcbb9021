/*
 * Binds a list of after-sale orders to rows of my_saleoff_listview_item and reuses row views
 * through a ViewHolder kept in each view's tag. getView reads the order at the position and fills
 * the row from the first order item: picture, name, size and colour. It also sets the state text
 * and the two amounts, and wires the detail link to open OrderDetailActivity with the whole order.
 * The list is kept by reference, so the caller changes it and then calls notifyDataSetChanged for
 * rows to refresh.
 */
package com.velrira.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderItem;
import com.velrira.mine.activity.OrderDetailActivity;

import java.util.List;

/**
 * 售后记录列表：商品、处理状态、退款金额和交易金额，点击详情查看订单
 */
public class SaleOffAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the caller, not copied; getCount and getItem read it on every call.
	 */
	private List<LJJOrder> mDatas;

	public SaleOffAdapter(Context context, List<LJJOrder> datas) {
		mContext = context;
		mDatas = datas;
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
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row: inflate once and cache the child
		// lookups so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_saleoff_listview_item, null);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.mso_list_photo);
			holder.tvName = (TextView) convertView.findViewById(R.id.mso_list_name);
			holder.tvSize = (TextView) convertView.findViewById(R.id.mso_list_size);
			holder.tvState = (TextView) convertView.findViewById(R.id.mso_list_state);
			holder.tvDetail = (TextView) convertView.findViewById(R.id.mso_list_detail);
			holder.tvBackMoney = (TextView) convertView.findViewById(R.id.mso_list_back_money);
			holder.tvTraceMoney = (TextView) convertView.findViewById(R.id.mso_list_trace_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LJJOrder order = (LJJOrder) getItem(position);
		// MySaleOffActivity先用没有id的空订单占位，这样的行只显示布局本身
		if (order.getId() == null) {
			return convertView;
		}
		// Only the first item is shown; an order with an id must have at least one item, or get(0)
		// throws.
		LJJOrderItem item = order.getOrderitems().get(0);
		// The picture file name comes from the item's remark and is appended as the filename query
		// parameter.
		LJJApplication.mFinalBitmap.display(holder.imgPhoto,
				"http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" + item.getRemark());
		holder.tvName.setText(item.getGoodsname());
		holder.tvSize.setText("尺寸：" + item.getGoodssize() + "  颜色：" + item.getGoodscolor());
		// 60为售后处理中，其余为已处理完
		if (order.getOrderstate() == 60) {
			holder.tvState.setText(R.string.in_hand);
		} else {
			holder.tvState.setText(R.string.finish);
		}
		holder.tvBackMoney.setText("￥ " + order.getDistotalprices());
		holder.tvTraceMoney.setText("￥ " + order.getTotalprices());
		// The listener is reset on every bind, so a recycled row opens the order it shows now, not
		// the one it was first built for.
		holder.tvDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppRequest.addAnimation(v);
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				// The whole order travels as an extra, so LJJOrder must be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("order", order);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Child views of one row, stored in the row's tag.
	 */
	class ViewHolder {
		public ImageView imgPhoto;
		public TextView tvName;
		public TextView tvSize;
		public TextView tvState;
		public TextView tvDetail;
		public TextView tvBackMoney;
		public TextView tvTraceMoney;
	}
}
