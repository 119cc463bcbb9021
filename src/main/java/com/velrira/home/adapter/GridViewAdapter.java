/*
 * Adapter for a grid of text cells that tracks one selected position. getView marks only the cell
 * at selectIndex as selected and gives it the highlight colour; every other cell is reset to the
 * plain colour.
 */
package com.velrira.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrira.R;

import java.util.Arrays;
import java.util.List;

/**
 * 文字格子的适配器（分类、颜色、尺寸），选中的格子高亮显示，默认选中第一个
 */
public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDatas;
	/**
	 * Starts at 0, so the first cell is selected. setSelectIndex only stores the value, so the
	 * caller must notify the adapter before the grid redraws.
	 */
	private int selectIndex;

	public GridViewAdapter(Context context, String[] datas) {
		// Arrays.asList wraps the array without copying it, and the resulting list cannot grow or
		// shrink.
		this(context, Arrays.asList(datas));
	}

	/**
	 * 保留调用者的list，调用者修改list后notifyDataSetChanged即可刷新
	 */
	public GridViewAdapter(Context context, List<String> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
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
			// Inflated without a parent. The ViewHolder is stored as the tag so that reused cells
			// skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_title_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.gridview_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mDatas.get(position));
		// 复用的格子可能是之前选中的，每次都重新设置选中状态和文字颜色
		if (position == selectIndex) {
			holder.title.setSelected(true);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.nvg_background));
		} else {
			holder.title.setSelected(false);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.black_dark));
		}
		return convertView;
	}

	class ViewHolder {
		public TextView title;
	}
}
