/*
 * Binds a list of LJJClassify entries to ListView rows and reuses each inflated row through a
 * ViewHolder kept as the row's tag. getView fills the name and remark text. It then either loads
 * the entry's picture into the left image through the application's shared bitmap loader, or hides
 * that image and indents the text.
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
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJClassify;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<LJJClassify> mDatas;
	
	public ClassifyAdapter(Context context, List<LJJClassify> datas) {
		super();
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows, so the list simply shows nothing.
		if (mDatas != null && mDatas.size() > 0) {
			return mDatas.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// getView casts this result and dereferences it without a null check, so it relies on the
		// position being below getCount.
		if (mDatas != null && mDatas.size() > 0) {
			return mDatas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_listview_item, null);
			holder = new ViewHolder();
			holder.leftImage = (ImageView) convertView.findViewById(R.id.classify_list_left_image);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.classify_list_right_image);
			holder.content = (TextView) convertView.findViewById(R.id.classify_list_content);
			holder.description = (TextView) convertView.findViewById(R.id.classify_list_description);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		LJJClassify lc = (LJJClassify) getItem(position);
		holder.content.setText(lc.getName());
		holder.description.setText(lc.getRemark());
		// A picture name counts as present only when it is longer than five characters; for
		// example "a.png" has exactly five and takes the hidden-image branch.
		if (lc.getPicurl() != null && lc.getPicurl().length() > 5) {
			// A recycled row may come from one without a picture.
			holder.leftImage.setVisibility(View.VISIBLE);
			holder.content.setPadding(0, 0, 0, 0);
			LJJApplication.mFinalBitmap.display(holder.leftImage, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+ lc.getPicurl());
		}else {
			holder.leftImage.setVisibility(View.GONE);
			// With no image, the text gets a 32-pixel left inset; the other branch resets padding
			// to zero so a recycled row does not keep the inset.
			holder.content.setPadding(32, 0, 0, 0);
		}
		return convertView;
	}
	
	public class ViewHolder {
		public ImageView leftImage;
		public ImageView rightImage;
		public TextView content;
		public TextView description;
	}



}
