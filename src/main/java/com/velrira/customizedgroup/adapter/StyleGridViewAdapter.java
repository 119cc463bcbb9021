/*
 * Shows product styles in a grid and highlights one selected position, which starts at 0, so the
 * first style is selected by default. Each cell loads the style's picture from the server's
 * download endpoint by file name and shows the style's name. The caller changes the selection with
 * setSelectIndex and must then refresh the adapter itself.
 */
package com.velrira.customizedgroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJGoods;

import java.util.List;

/** 
 * @function 款式选择格子适配器，选中的款式高亮显示，默认选中第一个
 */
public class StyleGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<LJJGoods> mDatas;
	/**
	 * Defaults to 0; an index outside the list leaves every cell unselected.
	 */
	private int selectIndex;

	/**
	 * 保留调用者的list，调用者向list添加款式后notifyDataSetChanged即可刷新
	 */
	public StyleGridViewAdapter(Context mContext, List<LJJGoods> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	/**
	 * Only stores the index and redraws nothing: to move the highlight from cell 0 to cell 2, call
	 * this with 2 and then notifyDataSetChanged.
	 */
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_goods_style_item, null);
			holder = new ViewHolder();
			holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.goods_style_rl_content);
			holder.image = (ImageView) convertView.findViewById(R.id.goods_style_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.goods_style_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LJJGoods goods = (LJJGoods) getItem(position);
		// The picture's file name is appended unencoded as the filename query value, and a null
		// picurl is appended as the text "null".
		LJJApplication.mFinalBitmap.display(holder.image, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" + goods.getPicurl());
		holder.title.setText(goods.getName());
		// 复用的格子可能是之前选中的，每次都重新设置选中状态和文字颜色
		if (position == selectIndex) {
			holder.rlContent.setSelected(true);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.nvg_background));
		} else {
			holder.rlContent.setSelected(false);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.black_dark));
		}
		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout rlContent;
		public ImageView image;
		public TextView title;
	}
}
