/*
 * Feeds a list of plain text lines into a ListView, one TextView row per string. Recycled rows are
 * reused through a ViewHolder stored in each row's tag.
 */
package com.velrira.customized.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrira.R;

import java.util.List;

/**
 * 定制页面下方的商品信息列表，每行一条文字信息
 */
public class GoodsInfoAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so the caller can change this list and call notifyDataSetChanged to
	 * refresh it; a null list makes getCount throw.
	 */
	private List<String> mDatas;

	public GoodsInfoAdapter(Context context, List<String> datas) {
		super();
		this.mContext = context;
		this.mDatas = datas;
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
			// Inflated without a parent, so the root layout parameters of the row layout are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_info_listview_item, null);
			holder = new ViewHolder();
			holder.message = (TextView) convertView.findViewById(R.id.goods_info_list_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call because a recycled row still shows the text of its previous position.
		holder.message.setText(mDatas.get(position));
		return convertView;
	}

	public class ViewHolder {
		public TextView message;
	}
}
