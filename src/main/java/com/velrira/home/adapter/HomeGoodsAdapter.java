/*
 * Adapts a list of LJJLinkClassifyGoods to a ListView with two row layouts: a title row with an
 * image and text for items whose id is "1", and an image-only content row for every other item.
 * getItemViewType picks the layout, and getView inflates a row or reuses a recycled one through a
 * holder kept in its tag. Both row kinds load their picture through the shared
 * LJJApplication.mFinalBitmap loader.
 */
package com.velrira.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJLinkClassifyGoods;

import java.util.List;

public class HomeGoodsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor stores the caller's list itself, so the caller's later changes show after
	 * notifyDataSetChanged. It must not be null, since getCount reads its size.
	 */
	private List<LJJLinkClassifyGoods> mDatas;
	private int TYPE_TITLE = 0;
	private int TYPE_CONTENT = 1;

	public HomeGoodsAdapter(Context context, List<LJJLinkClassifyGoods> datas) {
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
	public int getItemViewType(int position) {
		// The constant is the receiver of equals, so a null id falls to the content type. For
		// example, id "1" gives 0, while id "2" or null gives 1. Both values must stay below
		// getViewTypeCount().
		return "1".equals(mDatas.get(position).getId()) ? TYPE_TITLE
				: TYPE_CONTENT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		LJJLinkClassifyGoods item = (LJJLinkClassifyGoods) getItem(position);
		// ListView recycles views per type, so a non-null convertView here carries the holder
		// class that matches itemType, and the cast from getTag holds.
		if (itemType == TYPE_TITLE) {
			TitleViewHolder tvh = null;
			if (null == convertView) {
				tvh = new TitleViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.home_listview_title_item, null);
				tvh.img = (ImageView) convertView
						.findViewById(R.id.home_list_title_item_image);
				tvh.title = (TextView) convertView
						.findViewById(R.id.home_list_title_item_title);
				convertView.setTag(tvh);
			} else {
				tvh = (TitleViewHolder) convertView.getTag();
			}
			LJJApplication.mFinalBitmap.display(tvh.img,
					"http://203.0.113.1/AppServer/fileManage/downloadPic.do?filename="
							+ item.getAdpicurl());
			// The title row shows the goodsid value, not a name field.
			tvh.title.setText(item.getGoodsid());
		} else {
			ContentViewHolder cvh = null;
			if (null == convertView) {
				cvh = new ContentViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.home_listview_content_item, null);
				cvh.img = (ImageView) convertView
						.findViewById(R.id.home_list_content_item_image);
				convertView.setTag(cvh);
			} else {
				cvh = (ContentViewHolder) convertView.getTag();
			}
			LJJApplication.mFinalBitmap.display(cvh.img,
					"http://203.0.113.1/AppServer/fileManage/downloadPic.do?filename="
							+ item.getAdpicurl());
		}
		return convertView;
	}

	class TitleViewHolder {
		ImageView img;
		TextView title;
	}

	class ContentViewHolder {
		ImageView img;
	}
}
