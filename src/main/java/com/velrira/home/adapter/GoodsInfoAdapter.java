/*
 * Shows LJJGoods in a two-column list, where list row n holds goods 2n on the left and 2n+1 on the
 * right. getCount rounds the row count up, and getView hides the right half when the last row has
 * only one goods. Each half loads its picture from the download endpoint by picurl and fills name,
 * sale price and free price. Tapping a picture starts GoodsDetailActivity with that goods' id and
 * detail URL. getItem always returns null, so this adapter gives callers no item object for a row.
 */
package com.velrira.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJGoods;
import com.velrira.home.activity.GoodsDetailActivity;

import java.util.List;

public class GoodsInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<LJJGoods> mDatas;

	public List<LJJGoods> getmDatas() {
		return mDatas;
	}

	public void setmDatas(List<LJJGoods> mDatas) {
		this.mDatas = mDatas;
	}

	public GoodsInfoAdapter(Context context, List<LJJGoods> datas) {
		mContext = context;
		mDatas = datas;
	}

	// Each row shows two goods side by side
	@Override
	public int getCount() {
		// Rounds up: 5 goods give (5+1)/2 = 3 rows, 4 goods give (4+1)/2 = 2 rows, and an empty
		// list gives 0.
		return (mDatas.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.crazy_discount_listview_item, null);
			holder.llL = (LinearLayout) convertView.findViewById(R.id.crazy_discount_list_content_left);
			holder.img1 = (ImageButton) convertView.findViewById(R.id.crazy_discount_list_left_img);
			holder.tvLname = (TextView) convertView.findViewById(R.id.crazy_discount_list_left_name);
			holder.tvLgoods = (TextView) convertView.findViewById(R.id.crazy_discount_list_left_goods);
			holder.tvLdiscount = (TextView) convertView.findViewById(R.id.crazy_discount_list_left_discount);
			holder.tvLprice = (TextView) convertView.findViewById(R.id.crazy_discount_list_left_price);
			holder.llR = (LinearLayout) convertView.findViewById(R.id.crazy_discount_list_content_right);
			holder.img2 = (ImageButton) convertView.findViewById(R.id.crazy_discount_list_right_img);
			holder.tvRname = (TextView) convertView.findViewById(R.id.crazy_discount_list_right_name);
			holder.tvRgoods = (TextView) convertView.findViewById(R.id.crazy_discount_list_right_goods);
			holder.tvRdiscount = (TextView) convertView.findViewById(R.id.crazy_discount_list_right_discount);
			holder.tvRprice = (TextView) convertView.findViewById(R.id.crazy_discount_list_right_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 2 maps to index 4, so it shows goods 4 on the left and goods 5 on the right.
		final int index = position*2;
        // With 5 goods, row 2 has index 4 and 4+1 equals 5, so there is no right-hand goods for
        // that row.
        if(index+1==mDatas.size()){
        	// INVISIBLE rather than GONE keeps the right half's space in the row; the else branch
        	// restores it, because this view may be reused for a full row.
        	holder.llR.setVisibility(View.INVISIBLE);
        }else{
        	holder.llR.setVisibility(View.VISIBLE);
        	LJJGoods rItem = mDatas.get(index+1);
    		// The picture URL is the fixed download endpoint with the goods' picurl appended as
    		// the filename parameter.
    		LJJApplication.mFinalBitmap.display(holder.img2,"http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+rItem.getPicurl());
    		holder.tvRgoods.setText(rItem.getName());
    		// Sale price and free price are both shown after the yuan sign and a space.
    		holder.tvRdiscount.setText("￥ "+rItem.getSaleprice()+"");
    		holder.tvRprice.setText("￥ "+rItem.getFreeprice()+"");
        }
		// The left half is always filled, because every row index from getCount points at an
		// existing goods.
		LJJGoods lItem = mDatas.get(index);
		LJJApplication.mFinalBitmap.display(holder.img1,"http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+lItem.getPicurl());
		holder.tvLgoods.setText(lItem.getName());
		holder.tvLdiscount.setText("￥ "+lItem.getSaleprice()+"");
		holder.tvLprice.setText("￥ "+lItem.getFreeprice()+"");
		// Listeners are set again on every bind, so a recycled row does not keep the index of the
		// position it showed before; index is final so the listener can capture it.
		holder.img1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,GoodsDetailActivity.class);
				// The id and detail URL are read from mDatas when the click happens, not when the
				// row is bound.
				intent.putExtra("goodsId", mDatas.get(index).getId());
				intent.putExtra("actionUrl", mDatas.get(index).getDetailurl());
				mContext.startActivity(intent);
			}
		});
		
		// Opens the right-hand goods at index+1 the same way as the left one.
		holder.img2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,GoodsDetailActivity.class);
				intent.putExtra("goodsId", mDatas.get(index+1).getId());
				intent.putExtra("actionUrl", mDatas.get(index+1).getDetailurl());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public LinearLayout llL;
		public ImageButton img1;
		public TextView tvLname;
		public TextView tvLgoods;
		public TextView tvLdiscount;
		public TextView tvLprice;
		public LinearLayout llR;
		public ImageButton img2;
		public TextView tvRname;
		public TextView tvRgoods;
		public TextView tvRdiscount;
		public TextView tvRprice;
	}
}
