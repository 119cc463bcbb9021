/*
 * Shows one home-screen block per LJJHomeShow: a classify title and logo, then goods advert
 * pictures on up to six buttons in two rows of three. The number of goods (4, 5 or otherwise six)
 * decides which top buttons are visible, which picture showGoodsPic puts on each button, and which
 * goods index each click listener reads, so these three places have to stay in step. Every click
 * passes that goods' goodsid to gotoActionUrl, which either opens GoodsDetailActivity with a web
 * link or starts an activity named inside the string, adding string extras.
 */
package com.velrira.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJHomeShow;
import com.velrira.bean.LJJLinkClassifyGoods;
import com.velrira.home.activity.GoodsDetailActivity;
import com.velrira.utils.ToastUtil;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
	private Context mContext;
	private List<LJJHomeShow> mDatas;
	
	public List<LJJHomeShow> getDatas() {
		return mDatas;
	}

	public void setDatas(List<LJJHomeShow> datas) {
		this.mDatas = datas;
	}

	public HomeAdapter(Context context,List<LJJHomeShow> datas) {
		mContext=context;
		mDatas = datas;
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public LJJHomeShow getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_listview_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.home_list_item_title_image);
			holder.title = (TextView) convertView.findViewById(R.id.home_list_item_title_txt);
			holder.top1 = (ImageButton) convertView.findViewById(R.id.home_list_btn_top1);
			holder.top2 = (ImageButton) convertView.findViewById(R.id.home_list_btn_top2);
			holder.top3 = (ImageButton) convertView.findViewById(R.id.home_list_btn_top3);
			holder.down1 = (ImageButton) convertView.findViewById(R.id.home_list_btn_down1);
			holder.down2 = (ImageButton) convertView.findViewById(R.id.home_list_btn_down2);
			holder.down3 = (ImageButton) convertView.findViewById(R.id.home_list_btn_down3);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		LJJHomeShow item = getItem(position);
		holder.title.setText(item.getClassify().getName());
		// The two extra arguments are both decoded from the icon_customized drawable each time a
		// row is bound.
		LJJApplication.mFinalBitmap.display(holder.logo, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+item.getClassify().getPicurl(),BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_customized),BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_customized));
		// 5 goods hide top1, 4 goods hide top1 and top3, otherwise all six slots are shown
		if(item.getGoods().size()==5){
			holder.top1.setVisibility(View.GONE);
			holder.top3.setVisibility(View.VISIBLE);
		}else if(item.getGoods().size()==4){
			holder.top1.setVisibility(View.GONE);
			holder.top3.setVisibility(View.GONE);
		}else{
			holder.top1.setVisibility(View.VISIBLE);
			holder.top3.setVisibility(View.VISIBLE);
		}
		showGoodsPic(holder,item.getGoods());
		// The goods count is copied into a final local so the click listeners below can use it.
		final int size = item.getGoods().size();
		// top1 is visible only in the six-goods layout, where it shows goods 0.
		holder.top1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoActionUrl(mDatas.get(position).getGoods().get(0).getGoodsid());
			}
		});
		holder.top2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With 4 or 5 goods, top2 shows goods 0, matching showGoodsPic; with six it shows
				// goods 1.
				if(size==4||size==5){
					gotoActionUrl(mDatas.get(position).getGoods().get(0).getGoodsid());
				}else{
					gotoActionUrl(mDatas.get(position).getGoods().get(1).getGoodsid());
				}
			}
		});
		holder.top3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// size-4 gives goods 1 for 5 goods and goods 2 for 6 goods, matching showGoodsPic;
				// with 4 goods top3 is hidden, so index 0 is never clicked.
				gotoActionUrl(mDatas.get(position).getGoods().get(size-4).getGoodsid());
			}
		});
		
		holder.down1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bottom row always shows the last three goods: down1 is size-3, so for 4, 5
				// and 6 goods it opens index 1, 2 and 3.
				gotoActionUrl(mDatas.get(position).getGoods().get(size-3).getGoodsid());
			}
		});
		
		holder.down2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoActionUrl(mDatas.get(position).getGoods().get(size-2).getGoodsid());
			}
		});
		
		holder.down3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoActionUrl(mDatas.get(position).getGoods().get(size-1).getGoodsid());
			}
		});
		return convertView;
	}
	// An http link opens the detail page; otherwise the value is "className*key*value*..."
	private void gotoActionUrl(String actionurl) {
		Intent intent=new Intent();
		// The prefix test also matches https links.
		if(actionurl.startsWith("http")){
			intent.setClass(mContext, GoodsDetailActivity.class);
			intent.putExtra("actionUrl", actionurl);
		}else{
 			// The asterisk is escaped because split takes a regex. For
 			// "a.b.Target*goodsId*12*from*home" the parts are [a.b.Target, goodsId, 12, from,
 			// home]; the loop adds goodsId=12 at i=2 and from=home at i=4, and a last key with no
 			// value after it is never added.
 			String[] params=actionurl.split("\\*");
			Class<?> targetClass;
			try {
				// Class.forName needs the fully qualified class name, as it appears in the first
				// part.
				targetClass = Class.forName(params[0]);
				intent.setClass(mContext, targetClass);
				for (int i = 2; i < params.length; i += 2) {
					intent.putExtra(params[i-1], params[i] );
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				ToastUtil.showShortToast(mContext, "广告详情跳转失败！");
				return;
			}
		}
		// Both the link case and the named-class case reach this call with an explicit target
		// class.
		mContext.startActivity(intent);
		
	}
	/**
	 * Places each goods' advert picture (adpicurl) on the button chosen by goods count: 4 goods
	 * fill top2 and the bottom row, 5 fill top2, top3 and the bottom row, and the last branch
	 * fills all six buttons from goods 0 to 5.
	 */
	private void showGoodsPic(ViewHolder holder,List<LJJLinkClassifyGoods> goods){
		if(goods.size()==4){
			LJJApplication.mFinalBitmap.display(holder.top2, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(0).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.down1, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(1).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.down2, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(2).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.down3, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(3).getAdpicurl());
		}else if(goods.size()==5){
			LJJApplication.mFinalBitmap.display(holder.top2, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(0).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.top3, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(1).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.down1, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(2).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.down2, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(3).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.down3, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(4).getAdpicurl());
		}else{
			LJJApplication.mFinalBitmap.display(holder.top1, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(0).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.top2, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(1).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.top3, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(2).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.down1, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(3).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.down2, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(4).getAdpicurl());
			LJJApplication.mFinalBitmap.display(holder.down3, "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+goods.get(5).getAdpicurl());
		}
	}
	/**
	 * Static, so holders keep no reference to the adapter; they only cache the row's child views.
	 */
	static class ViewHolder
    {
		ImageView logo;
		TextView title;
		ImageButton top1;
		ImageButton top2;
		ImageButton top3;
		ImageButton down1;
		ImageButton down2;
		ImageButton down3;
    }
}
