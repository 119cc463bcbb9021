/*
 * Lists sold custom products, one row per LJJCustomized, with no header row. getView inflates a
 * row or reuses one through the ViewHolder. It then shows the creation time, the thumbnail loaded
 * from the file download endpoint, the name, the sale price and the sold count. The earnings
 * figure is derived from the count and the price margin, and it is formatted with the shared
 * decimal format in AppRequest.
 */
package com.velrira.customizedgroup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCustomized;

import java.text.SimpleDateFormat;
import java.util.List;

/** 
 * @function 卖出商品适配器
 */
@SuppressLint("SimpleDateFormat")
public class SaledInfoAdapter extends BaseAdapter{
	private Context mContext;
	private List<LJJCustomized> mDatas;
	/**
	 * Shared by all rows; unlike the withdrawal list, it includes seconds.
	 */
	private SimpleDateFormat sdf;

	public SaledInfoAdapter(Context mContext,List<LJJCustomized> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	public List<LJJCustomized> getmDatas() {
		return mDatas;
	}

	public void setmDatas(List<LJJCustomized> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		// mDatas must be non-null; an empty list gives no rows.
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
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.saled_info_listview_item, null);
			holder = new ViewHolder();
			holder.tvDate = (TextView)convertView.findViewById(R.id.saled_info_list_date);
			holder.imgPhoto = (ImageView)convertView.findViewById(R.id.saled_info_list_image);
			holder.tvName = (TextView)convertView.findViewById(R.id.saled_info_list_name);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.saled_info_list_price);
			holder.tvSaledNumber = (TextView)convertView.findViewById(R.id.saled_info_list_sale_number);
			holder.tvEarning = (TextView)convertView.findViewById(R.id.saled_info_earning);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions map directly to list indexes because this list has no header.
		LJJCustomized customized = (LJJCustomized) getItem(position);
		
		holder.tvDate.setText("创建日期："+sdf.format(customized.getCreatedtime()));
		LJJApplication.mFinalBitmap.display(holder.imgPhoto, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" + customized.getRemark());//设置产品图片
		holder.tvName.setText(""+customized.getDescription());
		holder.tvPrice.setText("出售价 ￥"+customized.getSaleprice());
		holder.tvSaledNumber.setText(""+customized.getSaledcount());
		
		// Earnings are the sold count times the margin. For example, 3 sold at a price of 25.5
		// with a cost of 20 gives 3 × 5.5 = 16.5; a cost above the price makes the figure
		// negative.
		float earns = (customized.getSaledcount()*(customized.getSaleprice() - customized.getCostprice()));
		holder.tvEarning.setText("￥ "+AppRequest.dcf.format(earns));
		
		return convertView;
	}
	
	class ViewHolder{
		/**创建时间*/
		public TextView tvDate;
		/**缩略图*/
		public ImageView imgPhoto;
		/**定制名称*/
		public TextView tvName;
		/**出售价格*/
		public TextView tvPrice;
		/**售量*/
		public TextView tvSaledNumber;
		/**收益*/
		public TextView tvEarning;
	}
}
