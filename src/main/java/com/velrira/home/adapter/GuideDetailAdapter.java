/*
 * Lists LJJGuide entries with a picture, a name, the remark shown as a price, a like count and a
 * description, and lets the user like a guide by tapping its count. A tap plays an animation
 * through AppRequest and then calls likeGuide, which POSTs the guide id through the shared Volley
 * queue in LJJApplication. Only when the reply contains the expected success text does the adapter
 * add one to that item's like count and call notifyDataSetChanged, so the number on screen changes
 * only after the server has answered. A network error shows a short toast and leaves the count as
 * it was.
 */
package com.velrira.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJGuide;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<LJJGuide> mDatas;

	public GuideDetailAdapter(Context context, List<LJJGuide> datas) {
		mContext = context;
		mDatas = datas;
	}

	public List<LJJGuide> getmDatas() {
		return mDatas;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.guide_detail_listview_item, null);
			holder.imgBg = (ImageView) convertView.findViewById(R.id.guide_detail_list_imgbg);
			holder.tvName = (TextView) convertView.findViewById(R.id.guide_detail_list_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.guide_detail_list_price);
			holder.tvLikeNum = (TextView) convertView.findViewById(R.id.guide_detail_list_likenume);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.guide_detail_list_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LJJGuide item = mDatas.get(position);
		// The background picture comes from the download endpoint, with the guide's picurl as the
		// filename.
		LJJApplication.mFinalBitmap.display(holder.imgBg,"http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="+item.getPicurl());
		holder.tvName.setText(item.getName());
		// The remark field is shown as the price text, after a yuan sign.
		holder.tvPrice.setText("￥ "+item.getRemark());
		// Appending "" turns the number into a string, so the CharSequence overload of setText is
		// used and not the int overload, which treats its argument as a resource id.
		holder.tvLikeNum.setText(item.getLikenumber()+"");
		final int index = position;
		// The listener is set again on each bind, so a recycled row always likes the guide at its
		// current position.
		holder.tvLikeNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppRequest.addAnimation(v);
				likeGuide(index);
			}
		});
		holder.tvDescription.setText(item.getDescription());
		return convertView;
	}

	/**
	 * Sends one like request for the guide at index; the count is changed only in the success
	 * callback, never here.
	 */
	public void likeGuide(final int index) {

		GsonRequest<String> likeGuideRequest = new GsonRequest<String>(Method.POST, "http://203.0.113.10/AppServer/guide/likeGuide.do", String.class, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				// Any reply without this success text is ignored, with no message and no change to
				// the count.
				if (result.contains("成功")) {
					// Adds one to the stored count, and notifyDataSetChanged then redraws the
					// rows, so the new number comes from the list rather than from a direct change
					// to the view.
					mDatas.get(index).setLikenumber(mDatas.get(index).getLikenumber() + 1);
					notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(mContext, "网络错误.");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("guideid", mDatas.get(index).getId());
				return params;
			}
		};
		// Adding the request to the shared queue is what sends it; Volley delivers both callbacks
		// on the main thread, so they can call notifyDataSetChanged and show toasts.
		LJJApplication.mQueue.add(likeGuideRequest);
	}

	class ViewHolder {
		public ImageView imgBg;
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvLikeNum;
		public TextView tvDescription;

	}
}
