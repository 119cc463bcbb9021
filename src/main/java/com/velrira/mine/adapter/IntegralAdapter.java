/*
 * List adapter for points and coin rows, each pairing an entry name with its numeric sort value.
 */
package com.velrira.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.bean.LJJClassify;

import java.util.List;

/**
 * 积分、金币列表：name为项目名称，sort为对应的数量
 */
public class IntegralAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<LJJClassify> mDatas;

	public IntegralAdapter(Context context, List<LJJClassify> datas) {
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
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.integral_listview_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.integral_list_title);
			holder.content = (TextView) convertView.findViewById(R.id.integral_list_centent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The list holds only LJJClassify, so the cast from getItem always matches.
		LJJClassify item = (LJJClassify) getItem(position);
		holder.title.setText(item.getName());
		// Concatenating with an empty string turns the number into text. A bare int passed to
		// setText would instead be looked up as a string resource id.
		holder.content.setText(item.getSort() + "");
		return convertView;
	}

	public class ViewHolder{
		public TextView title;
		public TextView content;
	}
}
