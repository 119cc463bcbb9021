/*
 * Renders the user's saved items as rows of the discount list layout, each with a remote picture,
 * description, sale price and the time the item was saved.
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
import com.velrira.bean.LJJCollections;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CollectionsAdapter extends BaseAdapter {
	
	private List<LJJCollections> mDatas;
	private Context mContext;
	
	public List<LJJCollections> getmDatas() {
		return mDatas;
	}

	public void setmDatas(List<LJJCollections> mDatas) {
		this.mDatas = mDatas;
	}

	public CollectionsAdapter(Context context, List<LJJCollections> datas) {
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
		// The holder caches the four child views on the recycled row, so findViewById runs only
		// when a row is first inflated.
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
		
		LJJCollections cls = (LJJCollections) getItem(position);
		// The picture is fetched through the application's shared mFinalBitmap loader from the
		// download endpoint, with the item's remark as the filename parameter.
		LJJApplication.mFinalBitmap.display(holder.image, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="+cls.getRemark());
		holder.tvName.setText(cls.getDescription());
		// The price is shown as returned, prefixed with the yuan sign and a space.
		holder.tvPrice.setText("￥ "+cls.getSaleprice());
		// A new formatter per row gives the full date and a 24-hour time, for example 14:05:09 for
		// five past two in the afternoon.
		holder.tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
		.format(cls.getCreatedtime()));
		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvTime;
	}
}
