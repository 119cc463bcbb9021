/*
 * Adapter for a menu list. Each row takes its left icon from the icon array at the same index and
 * its name from the matching item, and rows whose sort is 1 show a divider underneath.
 */
package com.velrira.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.bean.LJJClassify;

import java.util.List;

/**
 * “我的”菜单列表：图标与菜单项按下标对应，sort为1的菜单项是一组的最后一项，下方显示分隔条
 */
public class MenuAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<LJJClassify> mDatas;
	/**
	 * Indexed by list position, so it must hold at least as many icons as the list has items, or
	 * getView throws ArrayIndexOutOfBoundsException.
	 */
	private int[] mIcons;

	public MenuAdapter(Context context, List<LJJClassify> datas, int[] icons) {
		mContext = context;
		mDatas = datas;
		mIcons = icons;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_listview_item, null);
			holder = new ViewHolder();
			holder.leftImage = (ImageView) convertView.findViewById(R.id.menu_list_left_image);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.menu_list_right_image);
			holder.content = (TextView) convertView.findViewById(R.id.menu_list_content);
			holder.divider = (RelativeLayout) convertView.findViewById(R.id.menu_list_divider);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		LJJClassify item = (LJJClassify) getItem(position);
		holder.leftImage.setImageResource(mIcons[position]);
		holder.content.setText(item.getName());
		// 只有被标记的菜单项设置了sort，其余为null
		if (item.getSort() != null && item.getSort() == 1){
			holder.divider.setVisibility(View.VISIBLE);
		}else{
			// The divider is hidden explicitly because a reused row may still show it from an
			// earlier item.
			holder.divider.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder{
		public ImageView leftImage;
		public ImageView rightImage;
		public TextView content;
		public RelativeLayout divider;
	}
}
