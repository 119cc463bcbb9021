/*
 * Builds the "mine" screen: a navigation bar with a settings button, plus a list whose header view
 * holds the photo, login and register buttons, nickname and four order shortcuts. The menu rows
 * come from a string array. Clicks on the header and on rows are gated on AppState.isLogin, except
 * login and register. Those two are started for result through the hosting activity, as is the
 * album picker, so their results arrive there rather than here. The photo opens a popup offering
 * camera or album. setLoginUserInfo swaps the login and register buttons for the nickname, and
 * onResume reruns it and reloads the photo each time the screen returns.
 */
package com.velrira.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.activities.LoginActivity;
import com.velrira.activities.RegistActivity;
import com.velrira.album.AlbumActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJClassify;
import com.velrira.customizedgroup.activity.DesignerActivity;
import com.velrira.mine.activity.AddressManageActivity;
import com.velrira.mine.activity.FeedBackActivity;
import com.velrira.mine.activity.GiftCoinActivity;
import com.velrira.mine.activity.MyCollectionsActivity;
import com.velrira.mine.activity.MyDiscountActivity;
import com.velrira.mine.activity.MyFocusActivity;
import com.velrira.mine.activity.MyGiftActivity;
import com.velrira.mine.activity.MyWalletActivity;
import com.velrira.mine.activity.OrderManageActivity;
import com.velrira.mine.activity.ProtocolActivity;
import com.velrira.mine.activity.SettingActivity;
import com.velrira.mine.adapter.MenuAdapter;
import com.velrira.utils.SystemUtil;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.NavigateBar;
import com.velrira.widget.SelectPopupWindow;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 我的
 * 
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, ZrcListView.OnItemClickListener {

	private NavigateBar mNavigateBar;
	private ZrcListView listView;
	public ImageView userPhoto;
	/**
	 * Holds the four order shortcuts. Each opens OrderManageActivity with a title and left and
	 * right operation labels.
	 */
	private TextView[] allOrder;		//所有订单状态
	private TextView btnLN;				//登录
	private TextView btnRS;				//注册
	private TextView tvNickname;		//昵称
	private MenuAdapter adapter;
	private List<LJJClassify> datas;
	private SelectPopupWindow popupWindow;		//弹窗菜单
	
	/**
	 * Nine icons handed to MenuAdapter. Their order matches the screens onItemClick opens for
	 * positions 1 through 9.
	 */
	private int[] icons = new int[]{
			R.drawable.mine_wallet, R.drawable.gift_coin, R.drawable.gift_juan,
			R.drawable.mine_gift, R.drawable.mine_collection, R.drawable.mine_focus,
			R.drawable.address_manage, R.drawable.i_want_designe,
			R.drawable.feedback	
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		initView(view);
		return view;
	}
	
	private void initView(View contentView) {
		mNavigateBar = (NavigateBar) contentView.findViewById(R.id.mine_navigate_bar);
		mNavigateBar.setTitle(getString(R.string.mine));
		// Empty label; the button shows only the drawable set two lines below.
		mNavigateBar.setRightButton("", new NavigateBar.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				getActivity().startActivity(intent);
			}
		});
		mNavigateBar.setRightButtonBackground(R.drawable.setting);//设置图标
		
		listView = (ZrcListView) contentView.findViewById(R.id.mine_listview);
		// 设置下拉刷新的样式
		SimpleHeader header = new SimpleHeader(getActivity());
		listView.setHeadable(header);
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.mine_header_view, null);
		// Added as a list header, so it takes list position 0 and shifts every menu row down by
		// one in onItemClick.
		listView.addHeaderView(view);
		
		userPhoto =(ImageView) view.findViewById(R.id.mine_user_photo);
		userPhoto.setOnClickListener(this);
		btnLN = (TextView) view.findViewById(R.id.mine_btn_ln);
		btnLN.setOnClickListener(this);
		btnRS = (TextView) view.findViewById(R.id.mine_btn_rs);
		btnRS.setOnClickListener(this);
		tvNickname = (TextView) view.findViewById(R.id.mine_tv_nickname);
		
		allOrder = new TextView[4];
		allOrder[0] = (TextView) view.findViewById(R.id.mine_tv_wait_paying);
		allOrder[1] = (TextView) view.findViewById(R.id.mine_tv_wait_receive);
		allOrder[2] = (TextView) view.findViewById(R.id.mine_tv_wait_comment);
		allOrder[3] = (TextView) view.findViewById(R.id.mine_tv_order_manage);
		for(int i = 0 ; i < allOrder.length ; i++){
			allOrder[i].setOnClickListener(this);
		}
		
		initDatas();
		
	}
	private void initDatas() {
		datas = new ArrayList<LJJClassify>();
		
		String[] cls = getResources().getStringArray(R.array.mine);
		
		for(int i=0 ; i<cls.length ; i++){
			LJJClassify cl = new LJJClassify();
			cl.setName(cls[i]);
			// Rows with these three names get sort 1; the others keep LJJClassify's default, and
			// MenuAdapter decides what that changes.
			if(cls[i].equals("礼金券") || cls[i].equals("地址管理") || cls[i].equals("我要设计")){
				cl.setSort(1);
			}
			datas.add(cl);
		}
		
		adapter = new MenuAdapter(getActivity(), datas, icons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setLoginUserInfo();	
	}
	
	/**
	 * 方法用于设置用户信息，监听页面，更换登录注册视图
	 */
	public void setLoginUserInfo() {
		// Skips everything until initView has bound the header views.
		if (btnLN != null && btnRS != null && tvNickname != null) {
			if (AppState.currentUser != null) {
				btnLN.setVisibility(View.GONE);
				btnRS.setVisibility(View.GONE);
				tvNickname.setText(AppState.currentUser.getShowName());
				tvNickname.setVisibility(View.VISIBLE);
			} else {
				// Swaps back only when the nickname is showing, so on a first render while logged
				// out the layout's own visibility stays.
				if (tvNickname.getVisibility() == View.VISIBLE) {
					btnLN.setVisibility(View.VISIBLE);
					btnRS.setVisibility(View.VISIBLE);
					tvNickname.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Login and register always pass; every other header view needs a login and otherwise only
		// shows a toast.
		if(!AppState.isLogin && v.getId() != R.id.mine_btn_ln && v.getId() != R.id.mine_btn_rs){//提示登录
			ToastUtil.showShortToast(getActivity(), getString(R.string.please_login));
		}else{
			Intent intent = null;
			switch (v.getId()) {
			// The photo case opens the popup and leaves intent null, so nothing is started below.
			case R.id.mine_user_photo:
				AppRequest.addAnimation(v);
				setUerPhoto();
				break;
			case R.id.mine_btn_ln:
				intent = new Intent(getActivity(), LoginActivity.class);
				break;
			case R.id.mine_btn_rs:
				intent = new Intent(getActivity(), RegistActivity.class);
				intent.putExtra("title", getString(R.string.regist));
				break;
			case R.id.mine_tv_wait_paying:
				intent = new Intent(getActivity(), OrderManageActivity.class);
				intent.putExtra("title", getString(R.string.wait_paying));
				intent.putExtra("operationL", getString(R.string.cancle_order));
				intent.putExtra("operationR", getString(R.string.once_pay));
				break;
			case R.id.mine_tv_wait_receive:
				intent = new Intent(getActivity(), OrderManageActivity.class);
				intent.putExtra("title", getString(R.string.wait_receive));
				intent.putExtra("operationL", getString(R.string.apply_saleoff));
				intent.putExtra("operationR", getString(R.string.check_receive));
				break;
			case R.id.mine_tv_wait_comment:
				intent = new Intent(getActivity(), OrderManageActivity.class);
				intent.putExtra("title", getString(R.string.wait_comment));
				intent.putExtra("operationL", getString(R.string.default_positive));
				intent.putExtra("operationR", getString(R.string.once_comment));				
				break;
			case R.id.mine_tv_order_manage:
				intent = new Intent(getActivity(), OrderManageActivity.class);
				intent.putExtra("title", getString(R.string.my_saleoff));
				intent.putExtra("operationL", getString(R.string.cancle_saleoff));
				intent.putExtra("operationR", getString(R.string.in_hand));
				break;
			default:
				break;
			}
			// Login and register go through the activity with request codes 111 and 112; the order
			// screens use the fragment's plain startActivity.
			if(intent != null){
				if(v.getId() == R.id.mine_btn_ln){
					getActivity().startActivityForResult(intent, 111);
				}else if (v.getId() == R.id.mine_btn_rs) {
					getActivity().startActivityForResult(intent, 112);
				}
				else{
					startActivity(intent);
				}
			}
		}
	}
	/**
	 * 方法用于设置用户头像
	 */
	private void setUerPhoto() {
		// A new popup is built on every photo click, using the fragment's root view.
		popupWindow = new SelectPopupWindow(getActivity(), getView());
		popupWindow.getBtnPicture().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes under the external cache directory; the popup closes after it
				// starts.
				SystemUtil.camera(getActivity(), getActivity().getExternalCacheDir().getPath());
				popupWindow.getPopupWindow().dismiss();
			}
		});
		popupWindow.getBtnAlbum().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AlbumActivity.class);
				intent.putExtra("userPhoto", true);
				// The userPhoto extra and request code 2000 let the hosting activity tell this
				// pick apart from others.
				getActivity().startActivityForResult(intent, 2000);
				popupWindow.getPopupWindow().dismiss();
			}
		});
	}
	
	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		if(!AppState.isLogin)//提示登录
			ToastUtil.showShortToast(getActivity(), getString(R.string.please_login));
		else{
			Intent intent = null;
			// Position 0 is the header view, so rows start at 1; for example, position 1 opens the
			// wallet and later reads the title from datas.get(0).
			switch (position) {
			case 1:
				intent = new Intent(getActivity(), MyWalletActivity.class);
				break;
			case 2:
				intent = new Intent(getActivity(), GiftCoinActivity.class);
				break;
			case 3:
				intent = new Intent(getActivity(), MyDiscountActivity.class);
				break;
			case 4:
				intent = new Intent(getActivity(), MyGiftActivity.class);
				break;
			case 5:
				intent = new Intent(getActivity(), MyCollectionsActivity.class);
				break;
			case 6:
				intent = new Intent(getActivity(), MyFocusActivity.class);
				break;
			case 7:
				intent = new Intent(getActivity(), AddressManageActivity.class);
				break;
			case 8:
				// Reads currentUser while isLogin is true. Status 2 only shows a toast and leaves
				// intent null. Status 1 opens the designer screen, and any other value opens the
				// protocol screen.
				if(AppState.currentUser.getIsdesigner() == 2){
					ToastUtil.showShortToast(getActivity(), "您的资料正在等待审核中" , Gravity.CENTER);
				}else if(AppState.currentUser.getIsdesigner() == 1){
					intent = new Intent(getActivity(), DesignerActivity.class);
				}else{
					intent = new Intent(getActivity(), ProtocolActivity.class);
				}
				break;
			case 9:
				intent = new Intent(getActivity(), FeedBackActivity.class);
				break;
			default:
				break;
			}
			if(intent != null ){
				// The row's own name becomes the title of the opened screen.
				intent.putExtra("title", datas.get(position-1).getName());
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onResume() {
		if (tvNickname != null) {
			setLoginUserInfo();
		}
		// Logged out, the default photo is shown; logged in, the photo is loaded by its file name
		// through mFinalBitmap.
		if (AppState.currentUser == null) {
			userPhoto.setImageResource(R.drawable.user_photo);
		}else{
			LJJApplication.mFinalBitmap.display(userPhoto, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="
					+ AppState.currentUser.getPhotourl());
		}
		super.onResume();
	}

}
