/*
 * List adapter for the user's coupons, showing each coupon's picture, name, price after a yuan
 * sign, and creation time. Rows reuse a ViewHolder from the view tag, and every field is set on
 * each bind, so a reused row never keeps an older coupon's values.
 */
package com.velrira.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJDiscount;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的优惠券列表
 */
@SuppressLint("SimpleDateFormat")
public class DiscountInfoAdapter extends BaseAdapter {
	
	private List<LJJDiscount> mDatas;
	private Context mContext;

	/**
	 * Only swaps the list reference; call notifyDataSetChanged afterwards so the list redraws.
	 */
	public void setmDatas(List<LJJDiscount> mDatas) {
		this.mDatas = mDatas;
	}

	public DiscountInfoAdapter(Context context, List<LJJDiscount> datas) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discount_listview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.discount_list_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.discount_list_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.discount_list_price);
			holder.tvTime = (TextView) convertView.findViewById(R.id.discount_list_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		LJJDiscount dis = (LJJDiscount) getItem(position);
		// The image file name comes from picurl and is appended to the download address.
		LJJApplication.mFinalBitmap.display(holder.image, "http://203.0.113.10/ShopServer/fileManage/downloadPic.do?filename="+dis.getPicurl());
		holder.tvName.setText(dis.getName());
		holder.tvPrice.setText("￥ "+dis.getPrice());
		// The pattern renders year-month-day with 24-hour time in the device's default time zone.
		// format accepts a Date or a Number, so getCreatedtime has to return one of those.
		holder.tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
		.format(dis.getCreatedtime()));
		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvTime;
	}
}
