/*
 * Lists saved payout accounts using the shared menu row layout, showing each account string with
 * an icon chosen from its type.
 */
package com.velrira.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.bean.LJJBankcard;

import java.util.List;

public class BankcardAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<LJJBankcard> mDatas;

	public BankcardAdapter(Context context, List<LJJBankcard> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// Null or empty data gives zero rows, so getView is not asked for an item in that case.
		return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas != null && mDatas.size() > 0 ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_listview_item, null);
			holder = new ViewHolder();
			holder.leftImage = (ImageView) convertView.findViewById(R.id.menu_list_left_image);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.menu_list_right_image);
			holder.content = (TextView) convertView.findViewById(R.id.menu_list_content);
			holder.divider = (RelativeLayout) convertView.findViewById(R.id.menu_list_divider);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		LJJBankcard item = (LJJBankcard) getItem(position);
		holder.content.setText(item.getAccount());
		// Type decides the icon: "alipay" gets the Alipay image, any other non-null type gets the
		// bank image, and null hides the icon.
		if (item.getType() != null){
			holder.leftImage.setVisibility(View.VISIBLE);
			// Padding is reset in each branch because recycled rows keep the padding from their
			// previous item.
			holder.content.setPadding(0, 0, 0, 0);
			if ("alipay".equals(item.getType())){
				holder.leftImage.setImageResource(R.drawable.alipay);
			}else{
				holder.leftImage.setImageResource(R.drawable.bankpay);
			}
		}else{
			holder.leftImage.setVisibility(View.GONE);
			// Without the icon, the text is shifted right by 32 pixels to keep its indent.
			holder.content.setPadding(32, 0, 0, 0);
		}
		return convertView;
	}

	public class ViewHolder{
		public ImageView leftImage;
		public ImageView rightImage;
		public TextView content;
		public RelativeLayout divider;
	}
}
