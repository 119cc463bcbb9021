/*
 * Lets a signed-in user place a picture of their own on a garment chosen by style and color, save
 * the result on the server, and then buy it, add it to the gift cart or share it. Style data come
 * from the server when the view is built. Choosing a style loads that goods' colors, which are
 * cached per goods id in inventoryCash, and choosing a color shows its garment picture in
 * imgClothes. Submitting renders the picture on a worker thread, uploads the raw picture and a
 * composite over the cached garment picture, and then creates the customized record and its item.
 * The outcome reaches the UI through handler, and customizedId, set once a record is created and
 * cleared when a new image is placed, gates buy, gift cart and share.
 */
package com.velrira.customized.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.album.AlbumActivity;
import com.velrira.album.NativeImageLoader;
import com.velrira.album.NativeImageLoader.NativeImageCallBack;
import com.velrira.application.AppConfig;
import com.velrira.application.AppRequest;
import com.velrira.application.AppRequest.RequestCallBack;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJCustomizedItem;
import com.velrira.bean.LJJGoods;
import com.velrira.bean.LJJGoodsList;
import com.velrira.bean.LJJInventory;
import com.velrira.bean.LJJInventoryList;
import com.velrira.customized.activity.CustomizedGoodsActivity;
import com.velrira.customized.adapter.GoodsInfoAdapter;
import com.velrira.customizedgroup.adapter.StyleGridViewAdapter;
import com.velrira.home.adapter.GridViewAdapter;
import com.velrira.utils.Base64Util;
import com.velrira.utils.BitmapUtil;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ShowShareUtil;
import com.velrira.utils.SystemUtil;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.BuyPopupWindow;
import com.velrira.widget.PpGridView;
import com.velrira.widget.SelectPopupWindow;
import com.velrira.widget.TouchImageView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * The lint warning is suppressed for the anonymous handler field, which keeps a reference to this
 * fragment.
 */
@SuppressLint("HandlerLeak") 
public class PersonalCustomizedFragment extends BaseFragment implements OnClickListener{
	
	/**
	 * produceType comes from the host activity's intent and must parse as an integer for
	 * createdCustomized. customizedId is the server id of the last saved design. picName is the
	 * file name of the last uploaded composite, used to build the saved-design and share picture
	 * paths.
	 */
	private String produceType,customizedId,picName;
	/**
	 * Pixel size of the editing area, set in setImage from the remainder part of the goods' width
	 * and height; kWidth is read again when the design is scaled for the composite.
	 */
	private int kWidth,kHeight;
	
	private ZrcListView listView;
	private RelativeLayout rlContent;
	private ImageView imgClothes;
	private PpGridView gridViewStyles,gridViewColors;
	private TextView uploadImage,submitDesigne;
	private Button btnBuyNow,btnAddGiftCar,btnShare;
	
	/**
	 * colors holds the color names shown in the color grid and is rebuilt from icolors each time a
	 * goods is chosen.
	 */
	private List<String> datas,colors;
	private GoodsInfoAdapter adapter;
	private List<LJJGoods> goodsList;
	private LJJGoods currentGoods;
	private StyleGridViewAdapter adapterStyle;
	
	/**
	 * icolors is the inventory list of currentGoods, or null while it is being fetched or when
	 * none was found; currentInventory is the chosen entry, and its picurl names the garment
	 * picture.
	 */
	private List<LJJInventory> icolors;
	private LJJInventory currentInventory;
	/**
	 * Inventory lists keyed by goods id; only non-empty lists are stored, so a cached list always
	 * has an entry at index 0.
	 */
	private Map<String, List<LJJInventory>> inventoryCash;
	private GridViewAdapter adapterColor;
	
	/**
	 * Not cancelable, so it stays up until handler receives a result message.
	 */
	private ProgressDialog mProgressDialog;
	private SelectPopupWindow popupWindow;
	/**
	 * The user's picture in its editing view, null until setImage runs; uploadPhoto refuses to
	 * submit while it is null.
	 */
	private TouchImageView tmImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_personal_customized,null);
		// Read before initView because the goods request started there sends it as the classify
		// parameter.
		produceType  = getActivity().getIntent().getStringExtra("produceType");
		initView(contentView);
		return contentView;
	}
	
	private void initView(View view) {
		listView = (ZrcListView) view.findViewById(R.id.personal_customized_listview);
		
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setCircleColor(getResources().getColor(R.color.transparent));
		listView.setHeadable(header);
		
		// The picture, both grids and the buttons all live in one list header, so the whole page
		// scrolls with the list.
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.personal_customized_header_view,null);
		listView.addHeaderView(contentView);
		
		rlContent = (RelativeLayout)contentView.findViewById(R.id.personal_customized_content);
		imgClothes = (ImageView) contentView.findViewById(R.id.img_clothes);
		
		
		gridViewStyles = (PpGridView) contentView.findViewById(R.id.goods_styles_gridview);
		goodsList = new ArrayList<LJJGoods>();
		adapterStyle = new StyleGridViewAdapter(getActivity(), goodsList);
		gridViewStyles.setAdapter(adapterStyle);
		gridViewStyles.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,final int position,
					long id) {
					AppRequest.addAnimation(view);
					// The selection is marked before the colors load, and currentGoods must be set
					// before requestGoodsColorDatas, which reads its id.
					adapterStyle.setSelectIndex(position);
					adapterStyle.notifyDataSetChanged();
					currentGoods = goodsList.get(position);
					requestGoodsColorDatas();
			}
		});
		
		gridViewColors = (PpGridView)contentView.findViewById(R.id.goods_colors_gridview);
		colors = new ArrayList<String>();
		adapterColor = new GridViewAdapter(getActivity(),colors);
		gridViewColors.setAdapter(adapterColor);
		gridViewColors.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While the chosen goods' colors load (icolors null), a tap on a cell the grid still
				// shows is ignored.
				if(icolors == null){
					return;
				}
				AppRequest.addAnimation(view);
				// position indexes icolors directly, which works because colors was built from
				// icolors in the same order.
				currentInventory = icolors.get(position);
				LJJApplication.mFinalBitmap.display(imgClothes,"http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" +currentInventory.getPicurl());
				adapterColor.setSelectIndex(position);
				adapterColor.notifyDataSetChanged();
			}
		});
		inventoryCash = new HashMap<String,List<LJJInventory>>();
		
		uploadImage = (TextView) contentView.findViewById(R.id.uploade_designe);
		uploadImage.setOnClickListener(this);
		submitDesigne = (TextView)contentView.findViewById(R.id.submit_designe);
		submitDesigne.setOnClickListener(this);
		
		btnBuyNow = (Button)contentView.findViewById(R.id.buy_now);
		btnBuyNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppState.isLogin){
					ToastUtil.showShortToast(getActivity(),getString(R.string.please_login));
				}else{
					buyNowOrder();
				}
			}
		});
		btnAddGiftCar = (Button) contentView.findViewById(R.id.add_to_gift_car);
		btnAddGiftCar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppState.isLogin){
					ToastUtil.showShortToast(getActivity(),getString(R.string.please_login));
				}else{
					addOrderToGiftCar();
				}
			}
		});
		btnShare =(Button) contentView.findViewById(R.id.share_gift);
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs a saved design; the title, text, link and picture are built from
				// the current user, the goods, customizedId and picName.
				if (customizedId == null) {
					ToastUtil.showShortToast(getActivity(),"请您先设计好产品才能分享。");
				} else {
					String shareTitle = "礼将军-"
							+ AppState.currentUser.getShowName() + "作品";
					String shareContent = currentGoods.getName() + "定制,玩出你的个性人生。";
					String shareTarget =  "http://203.0.113.10/VelriRaServer/ljjCustomized/showCustomizedDetail.do?customizedId=" + customizedId;
					String imgUrl = "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" + AppState.currentUser.getId() + "/" + picName;
					new ShowShareUtil(getActivity(), shareTitle, shareContent,shareTarget, imgUrl, R.drawable.ic_launcher);
				}
			}
		});
		
		// Must run after goodsList, adapterStyle and the color grid are set up, because the
		// response selects the first goods and loads its colors.
		initAdapter();
		requestDatas();
		
		// Created after the requests are queued; it is only needed once the user submits a design.
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setTitle(R.string.upload_image);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
	}
	
	private void initAdapter(){
		datas = new ArrayList<String>();
		adapter = new GoodsInfoAdapter(getActivity(),datas);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void requestDatas() {
		super.requestDatas();
		// Fetches the goods of produceType with a form POST; on success they are appended to
		// goodsList and the first one is selected, which starts its color load.
		GsonRequest<LJJGoodsList> goodsDatasRequest = new GsonRequest<LJJGoodsList>(
				Method.POST, "http://203.0.113.10/VelriRaServer/ljjGoods/getClassifyGoods.do",
				LJJGoodsList.class, new Response.Listener<LJJGoodsList>() {
					@Override
					public void onResponse(LJJGoodsList goodsDatas) {
						if (goodsDatas != null) {
							goodsList.addAll(goodsDatas.getGoodsDatas());
							// An empty answer leaves currentGoods unset, so the color grid stays
							// empty and setImage does nothing.
							if (goodsList.size() > 0) {
								currentGoods = goodsList.get(0);
								requestGoodsColorDatas();
							}
							adapterStyle.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(getActivity());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("classify", produceType);
				maps.put("size", "0");
				return maps;
			}
		};
		LJJApplication.mQueue.add(goodsDatasRequest);
	}
	
	public void requestGoodsColorDatas(){
		// Clearing first means the grid shows no colors until the cached or fetched list is copied
		// in.
		colors.clear();
		// A cache miss sets icolors to null, which both blocks color taps and lets the response
		// below pass its guard.
		icolors = inventoryCash.get(currentGoods.getId());
		if(icolors != null){
			for (LJJInventory ivt : icolors) {
				colors.add(ivt.getColor());
			}
			// Cached lists are never empty, so index 0 exists; the first color is preselected, as
			// on a fresh load.
			currentInventory = icolors.get(0);
			adapterColor.setSelectIndex(0);
			LJJApplication.mFinalBitmap.display(imgClothes,"http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" +currentInventory.getPicurl());
			adapterColor.notifyDataSetChanged();
			return;
		}
		final String goodsId = currentGoods.getId();
		GsonRequest<LJJInventoryList> getGoodsColorsRequest = new GsonRequest<LJJInventoryList>(Method.POST,"http://203.0.113.10/VelriRaServer/ljjInventory/getByGoodsId.do", LJJInventoryList.class,new Response.Listener<LJJInventoryList>() {
			@Override
			public void onResponse(LJJInventoryList inventoryList) {
				// Only the first answer for the goods still selected is shown; icolors stays null
				// until it comes. Answers for goods selected earlier are dropped.
				if(!goodsId.equals(currentGoods.getId()) || icolors != null){
					return;
				}
				// An empty or missing list is not cached, so choosing this goods again asks the
				// server again.
				if(inventoryList == null || inventoryList.getInventorys().size() == 0){
					adapterColor.notifyDataSetChanged();
				}else{
					icolors = inventoryList.getInventorys();
					for (LJJInventory ivt : icolors) {
						colors.add(ivt.getColor());
					}
					currentInventory = icolors.get(0);
					adapterColor.setSelectIndex(0);
					LJJApplication.mFinalBitmap.display(imgClothes,"http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" +currentInventory.getPicurl());
					adapterColor.notifyDataSetChanged();
					// Stored under the id of the goods it was fetched for, which equals goodsId
					// after the guard above.
					inventoryCash.put(currentGoods.getId(), icolors);
				}
			}
		} ,new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(getClass().getName(), error.toString());
				// As for an empty result, the cleared color list is shown.
				adapterColor.notifyDataSetChanged();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("goodsId", goodsId);
				return maps;
			}
		};
		LJJApplication.mQueue.add(getGoodsColorsRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uploade_designe:
			selectPhoto();
			break;
		case R.id.submit_designe:
			uploadPhoto();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on the looper of the thread that creates the fragment; the worker and upload callbacks
	 * post a message whose obj is "success" or "fail".
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			if("success".equals(msg.obj)){
				ToastUtil.showShortToast(getActivity(), "保存设计成功...", Gravity.CENTER);
				// On success the saved composite replaces the garment picture, using the same
				// user-id/picName path that was uploaded.
				LJJApplication.mFinalBitmap.display(imgClothes, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" + AppState.currentUser.getId()+ "/" + picName);
			}else{
				ToastUtil.showShortToast(getActivity(), "保存设计失败...", Gravity.CENTER);
			}
			super.handleMessage(msg);
		}
	};
	
	
	private void uploadPhoto() {
		if(!AppState.isLogin){
			ToastUtil.showShortToast(getActivity(),getString(R.string.please_login));
		}else{
			if(tmImage == null){
				ToastUtil.showShortToast(getActivity(), "请您先上传图片设计。");
			}else{
				if(tmImage != null){
					mProgressDialog.show();
					// Bitmap rendering, Base64 encoding and the first upload start on a new thread
					// while the dialog blocks the screen.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The goods' width and height pack two numbers. For a width of 400300,
							// 400300/1000 = 400 is passed here, while setImage used 400300%1000 =
							// 300 for the editing area.
							final Bitmap sBmp = tmImage.CreatNewPhoto(currentGoods.getWidth()/1000,currentGoods.getHeight()/1000);
							String image = Base64Util.encode(BitmapUtil.changeBimpToByte(sBmp,false));
							// Time-based names keep each upload's file distinct; the raw design
							// goes up first as a source png, then the composite as a custome jpg.
							final String sourceUrl = "source" +System.currentTimeMillis() + ".png";
							// A result equal to the upload-failure text counts as failure even
							// though requestSuccess was called.
							AppRequest.uploadImage(getActivity(), AppState.currentUser.getId(), sourceUrl,image,new AppRequest.RequestCallBack() {
								@Override
								public void requestSuccess(String result) {
									if("图片上传失败...".equals(result)){
										sBmp.recycle();
										Message msg = new Message();
										msg.obj = "fail";
										handler.sendMessage(msg);
									} else{
										Bitmap bgBmp = LJJApplication.mFinalBitmap.getBitmapFromCache("http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" + currentInventory.getPicurl());
										// The garment picture is read from the bitmap cache, so it
										// must already have been displayed in imgClothes; else, or
										// while the chosen goods' colors have not come (icolors
										// null, currentInventory the previous goods'), the save
										// fails. It is scaled to the screen width in dp.
										if(icolors == null || bgBmp == null){
											sBmp.recycle();
											Message msg = new Message();
											msg.obj = "fail";
											handler.sendMessage(msg);
											return;
										}
										// With SCREEN_WIDTH 1080 and DENSITY 3 the garment is
										// scaled to 360, and a kWidth of 900 scales the design to
										// 300, so both sit on the same dp scale.
										bgBmp = BitmapUtil.zoom(bgBmp, (int)(AppConfig.SCREEN_WIDTH/AppConfig.DENSITY));
										Bitmap zBmp = BitmapUtil.zoom(sBmp, (int)(kWidth/AppConfig.DENSITY));
										sBmp.recycle();
										// The inputs are recycled right after combining to free
										// their memory; showBmp is what gets encoded.
										Bitmap showBmp = BitmapUtil.combineBitmap(bgBmp, zBmp);
                                        bgBmp.recycle();
										zBmp.recycle();
										String content = Base64Util.encode(BitmapUtil.changeBimpToByte(showBmp,true));
										//上传定制品图片
										picName = "custome" +System.currentTimeMillis() + ".jpg";
										AppRequest.uploadImage(getActivity(), AppState.currentUser.getId(),picName, content, new AppRequest.RequestCallBack() {
											@Override
											public void requestSuccess(String result) {
												if("图片上传失败...".equals(result)){
													Message msg = new Message();
													msg.obj = "fail";
													handler.sendMessage(msg);
												} else{
													// Server paths are prefixed with the user id,
													// matching the user id that uploadImage was given.
													final String apicUrl = AppState.currentUser.getId()+ "/" + picName;
													final String asourceUrl = AppState.currentUser.getId()+ "/" + sourceUrl;
													createdCustomized(apicUrl,asourceUrl);
												}
											}
											@Override
											public void requestFail(String result) {
												Message msg = new Message();
												msg.obj = "fail";
												handler.sendMessage(msg);
											}
										});
									}
								}
								@Override
								public void requestFail(String result) {
									sBmp.recycle();
									Message msg = new Message();
									msg.obj = "fail";
									handler.sendMessage(msg);
								}
							});
						}
					}).start();
					((CustomizedGoodsActivity)getActivity()).setViewPagerScroll(true);
					((CustomizedGoodsActivity)getActivity()).setSwipeBackScroll(true);
					// Editing ends as soon as the upload starts, whether or not it later succeeds.
					tmImage.setEdite(false);
				}
			}
		}
	}
	
	/**
	 * Creates the customized record for currentGoods and currentInventory, then uses the id the
	 * server returns to add one item that points at both uploaded pictures. Success is reported
	 * only after both calls succeed.
	 */
	private void createdCustomized(final String picUrl,final String sourceUrl){
		LJJCustomized customized = new LJJCustomized();
		customized.setDesignerid(AppState.currentUser.getId());
		customized.setGoodsid(currentGoods.getId());
		// Location, further down, is always sent as a fixed value.
		customized.setColor(currentInventory.getColor());
		// A new design starts with no sales or likes, a count of one and state 0; free shaping is
		// off, but its price is still copied from the goods.
		customized.setSaledcount(0);
		customized.setLikecount(0);
		// Integer.valueOf throws NumberFormatException if produceType is null or not a decimal
		// integer.
		customized.setType(Integer.valueOf(produceType));
		customized.setSaleprice(currentGoods.getSaleprice());
		customized.setCostprice(currentGoods.getCostprice());
		customized.setIsfreeshaped(0);
		customized.setFreeshapedprice(currentGoods.getFreeprice());
		customized.setCustomizedcount(1);
		customized.setCustomizedstate(0);
		customized.setDescription(currentGoods.getName());
		AppRequest.operatedCustomized(customized,"http://203.0.113.10/VelriRaServer/ljjCustomized/addCustomized.do",new AppRequest.RequestCallBack() {
			@Override
			public void requestSuccess(String result) {
				if(result != null){
					// From here on, buy, gift cart and share accept the design.
					customizedId = result;

					LJJCustomizedItem customizedItem = new LJJCustomizedItem();
					customizedItem.setCustomizedid(customizedId);
					customizedItem.setPicurl(picUrl);
					customizedItem.setSourceurl(sourceUrl);
					customizedItem.setLocation("前面");
					customizedItem.setRemark("");
					// The item links the new record to the composite (picUrl) and the raw design
					// (sourceUrl).
					AppRequest.operatedCustomizedItem(customizedItem, "http://203.0.113.10/VelriRaServer/ljjCustomizedItem/addCustomizedItem.do", new RequestCallBack() {
								@Override
								public void requestSuccess(String result) {
									Message msg = new Message();
									msg.obj = "success";
									handler.sendMessage(msg);
								}
								@Override
								public void requestFail(String result) {
									Message msg = new Message();
									msg.obj = "fail";
									handler.sendMessage(msg);
								}
							});
				}
			}
			@Override
			public void requestFail(String result) {
				Message msg = new Message();
				msg.obj = "fail";
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Both order methods open the same BuyPopupWindow on the activity's decor view; they differ
	 * only in the label argument, which is null here and the gift-cart text below.
	 */
	public void buyNowOrder(){
		if(customizedId == null){
			ToastUtil.showShortToast(getActivity(), "请您先创建提交设计。");
		}else{
			new BuyPopupWindow(getActivity(), getActivity().getWindow().getDecorView(), null,customizedId);
		}
	}
	
	public void addOrderToGiftCar(){
		if(customizedId == null){
			ToastUtil.showShortToast(getActivity(), "请您先创建提交设计。");
		}else{
			new BuyPopupWindow(getActivity(), getActivity().getWindow().getDecorView(), getString(R.string.add_to_gift_car),customizedId);
		}
	}
	
	private void selectPhoto(){
		// A new popup is built on every tap, with listeners bound to its picture and album
		// buttons.
		popupWindow = new SelectPopupWindow(getActivity(), getActivity().getWindow().getDecorView());
		popupWindow.getBtnPicture().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到系统照相机
				SystemUtil.camera(getActivity(),getActivity().getExternalCacheDir().getPath());
				popupWindow.getPopupWindow().dismiss();
			}
		});
		popupWindow.getBtnAlbum().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从相册选取照片
				Intent intent = new Intent(getActivity(), AlbumActivity.class);
				intent.putExtra("userPhoto", false);
				// Started on the activity, so request code 2000 returns to the activity's
				// onActivityResult, not this fragment's.
				getActivity().startActivityForResult(intent,2000);
				popupWindow.getPopupWindow().dismiss();
			}
		});
	}
	
	/**
	 * Entry point for a chosen image path; nothing in this class calls it. The image loads
	 * asynchronously and is passed to setImage only if it has at least 600000 pixels.
	 */
	public void setImagePath(String path) {
		NativeImageLoader.getInstance().loadNativeImage(path,
					new NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							if(bitmap != null){
								// For an 800x600 picture pixels is 480000, which is below the
								// limit, so the toast reports 480000/10000 = 48 in units of 10000
								// pixels.
								long pixels = bitmap.getWidth()*bitmap.getHeight();
								if(pixels < 600000){
									ToastUtil.showShortToast(getActivity(), "选中的图片像素值为 " + pixels/10000 +"万像素，小于60万像素。", Gravity.CENTER);
								} else{
									setImage(bitmap);
								}
							}
						}
					}
				);
	}
	
	//设置背景图片，获取中间需要的图片
	private void setImage(Bitmap bm){
		if(currentGoods != null && bm != null){
			//如果由定制图片转变过来就重新加载背景
			if(customizedId != null){
				// Clearing the id means a new design must be submitted before buy or share work
				// again.
				customizedId = null;
				LJJApplication.mFinalBitmap.display(imgClothes, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" + currentInventory.getPicurl());
			}
			// Only the remainder of width and height modulo 1000 sizes the editing area, converted
			// from dp to pixels: 400300 gives 300 dp, which is 900 px at DENSITY 3.
			kWidth = (int)(currentGoods.getWidth()%1000 * AppConfig.DENSITY);
			kHeight = (int)(currentGoods.getHeight()%1000 * AppConfig.DENSITY);
			// Any earlier editing view is removed and released, so only one TouchImageView exists
			// at a time.
			rlContent.removeAllViews();
			if(tmImage != null){
				tmImage.destroyDrawingCache();
				tmImage = null;
			}
			tmImage = new TouchImageView(getActivity(),bm,kWidth,kHeight);
			// A blank transparent canvas of the editing size is shown; the TouchImageView was
			// given the picked bitmap separately.
			tmImage.setImageBitmap(Bitmap.createBitmap(kWidth, kHeight, Bitmap.Config.ARGB_8888));
			rlContent.addView(tmImage);
			((CustomizedGoodsActivity)getActivity()).setViewPagerScroll(false);
			((CustomizedGoodsActivity)getActivity()).setSwipeBackScroll(false);
			// Paging and swipe-back are off while editing so drag gestures reach the picture;
			// uploadPhoto turns them back on.
			tmImage.setEdite(true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards the result to the social SDK's sign-on handler for this request code; any
		// other result is ignored here.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
		   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
