/*
 * Fills a grid of product types where each cell shows an icon and a name. Names and icons are
 * parallel arrays matched by index, and cells are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.velrira.customized.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;

/**
 * 产品类型格子：names与icons按下标一一对应（R.array.produces和对应的图标数组）
 */
public class ProduceGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mNames;
	/**
	 * Must have at least as many entries as mNames, because getCount counts names and a shorter
	 * icon array makes getView throw ArrayIndexOutOfBoundsException.
	 */
	private int[] mIcons;

	public ProduceGridViewAdapter(Context context, String[] names, int[] icons) {
		super();
		this.mContext = context;
		this.mNames = names;
		this.mIcons = icons;
	}

	@Override
	public int getCount() {
		return mNames.length;
	}

	@Override
	public Object getItem(int position) {
		return mNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_produce_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.gridview_produce_item_image);
			holder.text = (TextView) convertView.findViewById(R.id.gridview_produce_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both values are set on every call so a recycled cell never keeps its old icon or name.
		holder.image.setImageResource(mIcons[position]);
		holder.text.setText(mNames[position]);
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView text;
	}
}
