/*
 * List adapter for guide entries. Each row shows a picture fetched from the server by the entry's
 * picurl file name, with the entry's name below it. Rows are reused through a ViewHolder kept in
 * the view tag.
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
import com.velrira.bean.LJJGuide;

import java.util.List;

/**
 * 定制攻略列表：每行一张攻略大图和标题
 */
public class GuideAdapter extends BaseAdapter {
	private Context mContext;
	private List<LJJGuide> mDatas;

	public GuideAdapter(Context context, List<LJJGuide> datas) {
		mContext = context;
		mDatas = datas;
	}

	/**
	 * Only swaps the list reference. The list view does not learn of the new data until the caller
	 * calls notifyDataSetChanged.
	 */
	public void setmDatas(List<LJJGuide> mDatas) {
		this.mDatas = mDatas;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.guide_listview_item, null);
			holder.imgBg = (ImageView) convertView.findViewById(R.id.guide_list_imgbg);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.guide_list_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LJJGuide item = mDatas.get(position);
		// Called on every bind, reused rows included, with the picurl file name appended to the
		// download address.
		LJJApplication.mFinalBitmap.display(holder.imgBg, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename=" + item.getPicurl());
		holder.tvTitle.setText(item.getName());
		return convertView;
	}

	class ViewHolder {
		public ImageView imgBg;
		public TextView tvTitle;
	}
}
