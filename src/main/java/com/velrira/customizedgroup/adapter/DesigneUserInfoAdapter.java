/*
 * Lists designers ranked by their position, each row showing the avatar, name, sales and like
 * counts and up to four work thumbnails, plus follow and share buttons. getView binds a row and
 * attaches click listeners that capture that row's designer. A follow click runs a short scale
 * animation, then checks the login state and the adapter-wide isFocus flag to choose between a
 * follow POST and an unfollow POST. Both requests go on the shared Volley queue and report their
 * outcome through toasts. A successful unfollow also removes the designer from mDatas and
 * refreshes the list.
 */
package com.velrira.customizedgroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJDesigner;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ShowShareUtil;
import com.velrira.utils.ToastUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * @function 设计师信息列表Adapter
 */
public class DesigneUserInfoAdapter extends BaseAdapter{
	private Context mContext;
	private List<LJJDesigner> mDatas;
	/**
	 * A single flag for the whole adapter, not one per designer: when it is true, every row's
	 * follow button sends an unfollow, and otherwise it sends a follow.
	 */
	public boolean isFocus; // 是否关注
	
	public DesigneUserInfoAdapter(Context mContext,List<LJJDesigner> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		isFocus = false;
	}
	
	public List<LJJDesigner> getmDatas() {
		return mDatas;
	}

	public void setmDatas(List<LJJDesigner> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		// Null-safe, so a null or empty list shows no rows.
		return (mDatas!=null&&mDatas.size()>0) ? mDatas.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null only when the list is null or empty, and in that case getCount reports zero
		// rows, so getView is not reached.
		return (mDatas!=null&&mDatas.size()>0) ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.designe_user_info_listview_item, null);
			holder.userPhoto = (ImageView)convertView.findViewById(R.id.cui_user_photo);
			holder.tvNickname = (TextView)convertView.findViewById(R.id.cui_nickname);
			holder.tvCountSL = (TextView)convertView.findViewById(R.id.cui_count_sl);
			holder.tvCountCL = (TextView)convertView.findViewById(R.id.cui_count_cl);
			holder.imgFocus = (ImageView)convertView.findViewById(R.id.cui_img_focus);
			holder.imgShare = (ImageView)convertView.findViewById(R.id.cui_img_share);
			holder.tvRank = (TextView)convertView.findViewById(R.id.cui_sort);
			holder.img = new ImageView[4];
			holder.img[0] = (ImageView)convertView.findViewById(R.id.cui_image1);
			holder.img[1] = (ImageView)convertView.findViewById(R.id.cui_image2);
			holder.img[2] = (ImageView)convertView.findViewById(R.id.cui_image3);
			holder.img[3] = (ImageView)convertView.findViewById(R.id.cui_image4);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so that the click listeners below keep the designer of this bind, not of
		// a later reuse of the row.
		final LJJDesigner designer = (LJJDesigner) getItem(position);
		LJJApplication.mFinalBitmap.display(holder.userPhoto, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="+designer.getPhotoUrl());//设置头像
		holder.tvNickname.setText("设计师："+designer.getShowName());	//设置设计师
		holder.tvCountSL.setText(""+designer.getSaledNum());//设置售量
		holder.tvCountCL.setText(""+designer.getLikedNum());//设置赞量
		// The rank shown is one-based, so position 0 displays 1.
		holder.tvRank.setText(""+(position+1));
		// Clears all four slots first, because a recycled row would otherwise keep thumbnails from
		// its earlier designer when the new one has fewer works.
		for(int i = 0;i<holder.img.length;i++){
			holder.img[i].setImageBitmap(null);
		}
		// Each work fills the slot with the same index, so only the first four works are shown.
		for(int i = 0;i<designer.getCustomizeds().size()&&i<holder.img.length;i++){
			LJJApplication.mFinalBitmap.display(holder.img[i], "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="+designer.getCustomizeds().get(i).getRemark());//设置作品图片
		}
		
		holder.imgFocus.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnimation(v);
				// Neither request is sent while logged out; the user only sees a prompt to log in.
				if(!AppState.isLogin){//未登录
					ToastUtil.showShortToast(mContext,mContext.getString(R.string.please_login));
				}else{
					if(isFocus){//已经关注
						cancleFocus(designer);
					}else{
						focusDesigner(designer.getId());
					}
				}
			}
		});
		holder.imgShare.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAnimation(v);
				// Sharing needs at least one work, because the title link, image and text are all
				// built from the first work in the list.
				if(designer.getCustomizeds()==null||designer.getCustomizeds().size()==0){
					ToastUtil.showShortToast(mContext, "该设计师还没有设计作品可以分享。");
				}else{
					String title = "礼将军-"+designer.getShowName()+"作品";
					String  content = designer.getCustomizeds().get(0).getDescription()+"定制,玩出你的个性人生。";
					String titleUrl = "http://203.0.113.10/VelriRaServer/ljjCustomized/showCustomizedDetail.do?customizedId="+designer.getCustomizeds().get(0).getId();
					String imageUrl = "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="+designer.getCustomizeds().get(0).getRemark();
				    // mContext is cast to Activity, so the adapter must be built with an Activity
				    // for sharing to work.
				    new ShowShareUtil((Activity)mContext, title, content, titleUrl, imageUrl, R.drawable.ic_launcher);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Sends an unfollow POST for the designer. On success it removes that same object from mDatas,
	 * which is the list the adapter holds by reference, and notifies so the row disappears.
	 */
	protected void cancleFocus(final LJJDesigner designer) {
		GsonRequest<String> cancelFocusRequest = new GsonRequest<String>(
				Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjFriend/deleteFriend.do", String.class,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A null body or the literal failure text counts as failure; any other
						// reply counts as success.
						if(response==null||"失败".equals(response)){
							ToastUtil.showShortToast(mContext, "取消关注失败");
						}else{
							ToastUtil.showShortToast(mContext, "取消关注成功");
							DesigneUserInfoAdapter.this.mDatas.remove(designer);
							notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppRequest.networkErrorWarning(mContext);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The user id is read when Volley builds the request body, so it reflects whoever
				// is logged in at send time.
				map.put("userid", AppState.currentUser.getId());
				map.put("friendid", designer.getId());
				return map;
			}
		};
		LJJApplication.mQueue.add(cancelFocusRequest);
	}

	/**
	 * Sends a follow POST and only shows a toast; it does not change isFocus or the list.
	 */
	protected void focusDesigner(final String designerid) {
		GsonRequest<String> focusDesignerRequest = new GsonRequest<String>(
				Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjFriend/addFriend.do", String.class,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if(response==null||"失败".equals(response)){
							ToastUtil.showShortToast(mContext, "关注失败");
						}else{
							// The server reply text separates an already-followed designer from a
							// new follow.
							if("存在".equals(response)){
								ToastUtil.showShortToast(mContext, "您已经关注");
							}else{
								ToastUtil.showShortToast(mContext, "关注成功");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppRequest.networkErrorWarning(mContext);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AppState.currentUser.getId());
				map.put("friendid", designerid);
				return map;
			}
		};
		LJJApplication.mQueue.add(focusDesignerRequest);
	}

	/**
	 * <br>功能简述:添加动画
	 */
	private void addAnimation(View view) {
		// Both axes step through 14 keyframes, growing from half size to 1.3 and easing back to 1,
		// for a quick pop effect.
		float[] vaules = new float[]{0.5f,0.6f,0.7f,0.8f,0.9f,1f,1.1f,1.2f,1.3f,1.25f,1.2f,1.15f,1.1f,1f};
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),ObjectAnimator.ofFloat(view, "scaleY", vaules));
		// All 14 keyframes play within 150 ms, so each step lasts about 11 ms.
		set.setDuration(150);
		set.start();
	}

	/**
	 * Holds the view references of one inflated row, stored in the row's tag so that reuse skips
	 * the lookups.
	 */
	public class ViewHolder{
		public ImageView userPhoto;
		public TextView tvNickname;
		public TextView tvCountSL;
		public TextView tvCountCL;
		public ImageView imgFocus;
		public ImageView imgShare;
		public TextView tvRank;
		public ImageView[] img;
	}
}
