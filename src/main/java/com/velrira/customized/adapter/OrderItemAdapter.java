/*
 * Shows order items with a selection checkbox and minus and plus controls for the quantity.
 * Checking a box writes isSelect back into the matching item. The quantity controls change
 * goodscount, send the changed item through AppRequest.operateOrderItem and redraw the list. Each
 * change calls DataChangeCallBack with 0, so the owner must recompute any total from the items
 * itself. isEdit decides whether the editing controls appear, but it only takes effect on rows
 * inflated after it is set.
 */
package com.velrira.customized.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJOrderItem;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<LJJOrderItem> mDatas;
	/**
	 * Starts true in the constructor and is read only when a row is first inflated, so changing it
	 * does not affect rows that already exist.
	 */
	private boolean isEdit;
	private DataChangeCallBack mCallback;

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public List<LJJOrderItem> getmDatas() {
		return mDatas;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * follow.
	 */
	public void setmDatas(List<LJJOrderItem> mDatas) {
		this.mDatas = mDatas;
	}

	public OrderItemAdapter(Context context, List<LJJOrderItem> datas,
			DataChangeCallBack callback) {
		super();
		this.mContext = context;
		this.mDatas = datas;
		this.mCallback = callback;
		isEdit = true;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.orderitem_listview_item, null);
			holder.chbSelect = (CheckBox) convertView
					.findViewById(R.id.orderitem_list_is_select);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.orderitem_list_goods_photo);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.orderitem_list_goods_description);
			holder.txtPrice = (TextView) convertView
					.findViewById(R.id.orderitem_list_goods_price);
			holder.txtInfo = (TextView) convertView
					.findViewById(R.id.orderitem_list_goods_info);
			holder.txtNumber = (TextView) convertView
					.findViewById(R.id.orderitem_list_goods_number);
			holder.imgDes = (ImageView) convertView
					.findViewById(R.id.orderitem_list_goods_dec);
			holder.imgAdd = (ImageView) convertView
					.findViewById(R.id.orderitem_list_goods_add);
			// Nothing ever makes these controls visible again, so a row inflated while not editing
			// stays without them even when recycled later.
			if (!isEdit) {
				holder.chbSelect.setVisibility(View.GONE);
				holder.imgDes.setVisibility(View.GONE);
				holder.imgAdd.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// the tag holds the row position for the listeners of recycled views
		holder.chbSelect.setTag(position);
		// The listener is replaced on every bind and reads the row index from the tag when the
		// event fires, so it never acts on a stale position.
		holder.chbSelect
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							AppRequest.addAnimation(buttonView);
						}
						int index = (Integer) buttonView.getTag();
						mDatas.get(index).isSelect = isChecked;
						if (mCallback != null) {
							mCallback.dataChangeMuchMoney(0);
						}
					}
				});

		// Calling setChecked runs the listener attached just above, which writes the same value
		// back and calls the callback. The isChecked guards limit this to recycled rows whose box
		// state differs from the item.
		final LJJOrderItem item = mDatas.get(position);
		if (item.isSelect) {
			if (!holder.chbSelect.isChecked()) {
				holder.chbSelect.setChecked(true);
			}
		} else {
			if (holder.chbSelect.isChecked()) {
				holder.chbSelect.setChecked(false);
			}
		}

		// The item's remark field is used as the picture's file name.
		LJJApplication.mFinalBitmap.display(holder.imgPhoto,
				"http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename=" + item.getRemark());
		holder.txtName.setText(item.getGoodsname());
		holder.txtPrice.setText("￥ " + item.getGoodsprice());
		holder.txtNumber.setText(item.getGoodscount() + "");
		holder.txtInfo.setText("尺寸：" + item.getGoodssize() + "  颜色："
				+ item.getGoodscolor());
		holder.imgDes.setTag(position);
		holder.imgDes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				LJJOrderItem oi = mDatas.get(index);
				// The quantity never drops below 1; pressing minus at 1 does nothing, and no
				// request is sent.
				if (oi.getGoodscount() > 1) {
					AppRequest.addAnimation(v);
					oi.setGoodscount(oi.getGoodscount() - 1);
					AppRequest.operateOrderItem(oi,
							"http://203.0.113.10/AppServer/ljjOrder/updateOrderItem.do", null);
					// Rebinding the rows makes the new count appear in txtNumber.
					notifyDataSetChanged();
					// item is the object captured when this row was bound, so the callback fires
					// only when that item is selected.
					if (mCallback != null && item.isSelect) {
						mCallback.dataChangeMuchMoney(0);
					}
				}
			}
		});

		holder.imgAdd.setTag(position);
		holder.imgAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppRequest.addAnimation(v);
				int index = (Integer) v.getTag();
				LJJOrderItem oi = mDatas.get(index);
				// Plus has no upper limit; each press adds one and sends the update.
				oi.setGoodscount(oi.getGoodscount() + 1);
				AppRequest.operateOrderItem(oi, "http://203.0.113.10/AppServer/ljjOrder/updateOrderItem.do",
						null);
				notifyDataSetChanged();
				if (mCallback != null && item.isSelect) {
					mCallback.dataChangeMuchMoney(0);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public CheckBox chbSelect;
		public ImageView imgPhoto;
		public TextView txtName;
		public TextView txtPrice;
		public TextView txtInfo;
		public TextView txtNumber;
		public ImageView imgDes;
		public ImageView imgAdd;
	}

	/**
	 * Implemented by the owner of the list; this adapter always passes 0.
	 */
	public interface DataChangeCallBack {
		void dataChangeMuchMoney(float money);
	}
}
