/*
 * Gives one row per LJJCustomizedItem in the list, but every row loads the same three fixed
 * pictures from the picture download endpoint into its show, boy and girl images. The items
 * themselves are read only by getCount and getItem, never by getView.
 */
package com.velrira.customized.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrira.R;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCustomizedItem;

import java.util.List;

public class DesignedShowAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<LJJCustomizedItem> mDatas;

	public DesignedShowAdapter(Context context, List<LJJCustomizedItem> datas) {
		super();
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// Unlike ClassifyAdapter, this dereferences mDatas directly, so the list passed to the
		// constructor must not be null.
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
		// The row is inflated and its three images looked up once; later calls get them back from
		// the holder stored in the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.designer_listview_item, null);
			holder = new ViewHolder();
			holder.imgShow = (ImageView) convertView.findViewById(R.id.designer_list_image_show);
			holder.imgBoy = (ImageView) convertView.findViewById(R.id.designer_list_image_boy);
			holder.imgGirl = (ImageView) convertView.findViewById(R.id.designer_list_image_gril);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// These URLs do not depend on position, so every row shows identical images.
		LJJApplication.mFinalBitmap.display(holder.imgShow, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename=home/32.png");
		LJJApplication.mFinalBitmap.display(holder.imgBoy, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename=home/23.png");
		LJJApplication.mFinalBitmap.display(holder.imgGirl, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename=home/32.png");
		return convertView;
	}

	public class ViewHolder {
		ImageView imgShow;
		ImageView imgBoy;
		ImageView imgGirl;
	}
}
