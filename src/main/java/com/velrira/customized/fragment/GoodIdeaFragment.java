/*
 * A fragment for designing a customised garment. The user picks a style, then a colour, then a
 * pattern, places the pattern over the garment picture, and submits the result. requestDatas loads
 * the styles and the pattern menu. Choosing a style loads its colours through
 * requestGoodsColorDatas, which caches them per goods id. Choosing a pattern calls setImage, which
 * builds the editable pattern view. The buy and gift-car buttons call uploadPhoto, which composes
 * and uploads the image on a worker thread. It then chains into createdCustomized, and handler
 * reports the outcome on the UI side. These steps share the current style, colour, design id and
 * picture name fields.
 */
package com.velrira.customized.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.AppConfig;
import com.velrira.application.AppRequest;
import com.velrira.application.AppRequest.RequestCallBack;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJCustomizedItem;
import com.velrira.bean.LJJGoodIdea;
import com.velrira.bean.LJJGoodIdeaList;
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
import com.velrira.utils.ToastUtil;
import com.velrira.widget.BuyPopupWindow;
import com.velrira.widget.PpGridView;
import com.velrira.widget.TouchImageView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * The anonymous Handler held in the handler field is an inner class that keeps a reference to this
 * fragment.
 */
@SuppressLint("HandlerLeak") 
public class GoodIdeaFragment extends BaseFragment{

	private ZrcListView listView;
	private GoodsInfoAdapter adapter;
	/**
	 * Backing list for the list view's adapter; initAdapter creates it empty.
	 */
	private List<String> datas;
	private ImageView imgClothes;				//服饰
	private GridViewAdapter adapterColor;		//颜色
	private StyleGridViewAdapter adapterStyle;	//款式
	private PpGridView gridViewStyles, gridViewColors;
	/**
	 * Inventories of the current style, or null while they are still loading or when none came
	 * back. Taps on colour cells and uploads are refused while it is null.
	 */
	private List<LJJInventory> icolors;
	/**
	 * Colour names shown in the colour grid, built from icolors in the same order, so a grid
	 * position indexes both lists.
	 */
	private List<String> colors;
	private List<LJJGoods> goodsList;
	private LinearLayout llMenu;
	private RelativeLayout rlContent;
	private Button btnBuyNow;
	private Button btnAddGiftCar;
	private Button btnShare;
	private ImageView[] classifyMenus;
	private LJJGoods currentGoods;
	private LJJGoodIdea currentGoodIdea;
	private LJJInventory currentInventory;
	/**
	 * Maps a goods id to its inventory list. Only non-empty answers are stored, so every cached
	 * list has an element 0.
	 */
	private Map<String, List<LJJInventory>> inventoryCash;
	/**
	 * Pixel size of the pattern area. setImage takes it from the part of the goods width and
	 * height below 1000, multiplied by density. For example, a width of 300250 on a 2.0-density
	 * screen gives 250 * 2.0 = 500.
	 */
	private int kWidth,  kHeight;
	/**
	 * Id returned by the server for the last submitted design. It stays null until a submission
	 * succeeds, and setImage resets it to null, so sharing and buying need a fresh submission
	 * after a new pattern.
	 */
	private String customizedId;
	private String produceType;			//产品分类
	private ProgressDialog mProgressDialog;
	private TouchImageView tmImage;
	/**
	 * File name of the last composed image. It is set on the upload thread and read by share and
	 * by handler to build the picture path under the user id.
	 */
	private String picName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_good_idea, null);
		initView(contentView);
		// The category comes from the hosting activity's intent. It is sent as a request
		// parameter, and createdCustomized parses it with Integer.valueOf, so it must be a numeric
		// string there.
		produceType = getActivity().getIntent().getStringExtra("produceType");
		return contentView;
	}
	
	private void initView(View view){
		
		listView = (ZrcListView)view.findViewById(R.id.good_idea_listview);
		// 滑动圆形进度条
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setCircleColor(getResources().getColor(R.color.transparent));
		// The pull header's circle is given a transparent colour, so no progress circle is
		// visible.
		listView.setHeadable(header);
		
		//创建列表视图顶部
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.good_idea_header_view, null);
		// The style, colour and pattern controls all live in this header view, which is added
		// before initAdapter sets the list adapter.
		listView.addHeaderView(contentView);
		llMenu = (LinearLayout) contentView.findViewById(R.id.good_idea_designe_show_ll_content);
		rlContent = (RelativeLayout) contentView.findViewById(R.id.good_idea_content);
		imgClothes = (ImageView) contentView.findViewById(R.id.img_clothes);
		
		//款式选择
		gridViewStyles = (PpGridView) contentView.findViewById(R.id.goods_styles_gridview);
		goodsList = new ArrayList<LJJGoods>();
		adapterStyle = new StyleGridViewAdapter(getActivity(), goodsList);
		gridViewStyles.setAdapter(adapterStyle);
		gridViewStyles.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppRequest.addAnimation(view);
				adapterStyle.setSelectIndex(position);
				adapterStyle.notifyDataSetChanged();
				// Changing style makes it current and reloads colours, which clears the colour
				// grid until cached or fetched colours fill it.
				currentGoods = goodsList.get(position);
				requestGoodsColorDatas();
			}
		});
		
		//颜色选择
		gridViewColors = (PpGridView) contentView.findViewById(R.id.goods_colors_gridview);
		colors = new ArrayList<String>();
		adapterColor = new GridViewAdapter(getActivity(), colors);
		gridViewColors.setAdapter(adapterColor);
		gridViewColors.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While the chosen style's colours load (icolors null), a tap on a cell the grid
				// still shows is ignored.
				if(icolors == null){
					return;
				}
				AppRequest.addAnimation(view);
				// Positions match between icolors and colors, so the tapped cell's inventory
				// becomes current and its garment picture replaces the shown one.
				currentInventory = icolors.get(position);
				LJJApplication.mFinalBitmap.display(imgClothes, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="+currentInventory.getPicurl());
				adapterColor.setSelectIndex(position);
				adapterColor.notifyDataSetChanged();
			}
		});
		
		inventoryCash = new HashMap<String, List<LJJInventory>>();
		//立即购买
		btnBuyNow = (Button) contentView.findViewById(R.id.buy_now);
		btnBuyNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppState.isLogin){
					ToastUtil.showShortToast(getActivity(), getString(R.string.please_login));
				}else{
					// Argument 0 means buy now after submission; 1 (below) means add to gift car.
					uploadPhoto(0);
				}
			}
		});
		
		//加入礼品车
		btnAddGiftCar = (Button) contentView.findViewById(R.id.add_to_gift_car);
		btnAddGiftCar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppState.isLogin){
					ToastUtil.showShortToast(getActivity(), getString(R.string.please_login));
				}else{
					uploadPhoto(1);
				}
			}
		});
		
		//礼品分享
		btnShare = (Button) contentView.findViewById(R.id.share_gift);
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs a submitted design, because the shared link uses customizedId and
				// the image path uses picName.
				if (customizedId == null) {
					ToastUtil.showShortToast(getActivity(),
							"请您先设计好产品才能分享。");
				} else {
					String title = "礼将军-" + AppState.currentUser.getShowName() + "作品";
					String content = currentGoods.getName()+"定制,玩出你的个性人生。";
					String actionUrl = "http://203.0.113.10/VelriRaServer/ljjCustomized/showCustomizedDetail.do?customizedId="
							+ customizedId;
					String imgUrl = "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="
							+ AppState.currentUser.getId() + "/"
							+ picName;
					new ShowShareUtil(getActivity(), title, content, actionUrl,
							imgUrl, R.drawable.ic_launcher);
				}
			}
		});
		
		initAdapter();
		
		//提交数据进度条
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setTitle(R.string.upload_image);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
	}
	
	private void initAdapter(){
		datas = new ArrayList<String>();
		adapter = new GoodsInfoAdapter(getActivity(), datas);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Sends two independent POST requests: the style list for produceType and the pattern list for
	 * the same type, each with size "0".
	 */
	@Override
	public void requestDatas() {
		
		//请求服饰款式列表
		GsonRequest<LJJGoodsList> goodsDatasRequest = new GsonRequest<LJJGoodsList>(Method.POST, "http://203.0.113.10/VelriRaServer/ljjGoods/getClassifyGoods.do", LJJGoodsList.class,
				new Response.Listener<LJJGoodsList>() {
					@Override
					public void onResponse(LJJGoodsList goodsDatas) {
						if(goodsDatas != null){
							// Styles are appended, and the first one becomes current with its
							// colours requested straight away, so the grid has colours before any
							// tap.
							goodsList.addAll(goodsDatas.getGoodsDatas());
							if(goodsList.size() > 0){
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
				}){
					@Override
					protected Map<String,String> getParams() throws AuthFailureError {
						Map<String,String> maps = new HashMap<String,String>();
						maps.put("classify", produceType);
						maps.put("size", "0");
						return maps;
					}
				};
		LJJApplication.mQueue.add(goodsDatasRequest);
		
		//创意列表
		GsonRequest<LJJGoodIdeaList> goodIdeaDatasRequest = new GsonRequest<LJJGoodIdeaList>(Method.POST, "http://203.0.113.10/VelriRaServer/ljjGoodIdea/getGoodIdeaByType.do", LJJGoodIdeaList.class,
				new Response.Listener<LJJGoodIdeaList>() {
					@Override
					public void onResponse(LJJGoodIdeaList goodIdeaList) {
						// The pattern menu is built only for a non-empty answer; otherwise llMenu
						// stays empty and no pattern can be chosen.
						if(goodIdeaList != null && goodIdeaList.getGoodIdeas().size() != 0){
							initGoodIdeas(goodIdeaList.getGoodIdeas());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(getActivity());
					}
				}){
					@Override
					protected Map<String,String> getParams() throws AuthFailureError {
						Map<String,String> maps = new HashMap<String,String>();
						maps.put("type", produceType);
						maps.put("size", "0");
						return maps;
					}
				};
		LJJApplication.mQueue.add(goodIdeaDatasRequest);
	}
	
	/**
	 * 商品颜色列表
	 */
	public void  requestGoodsColorDatas(){
		// On a cache hit, icolors becomes non-null and the grid is refilled at once. On a miss,
		// icolors is null here, and the grid shows empty until the request below answers.
		colors.clear();
		icolors = inventoryCash.get(currentGoods.getId());
		if(icolors != null){
			for(LJJInventory ivt : icolors){
				colors.add(ivt.getColor());
			}
			// Cached lists are never empty, so element 0 exists. The first colour is preselected.
			currentInventory = icolors.get(0);
			adapterColor.setSelectIndex(0);
			LJJApplication.mFinalBitmap.display(imgClothes, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="+currentInventory.getPicurl());
			adapterColor.notifyDataSetChanged();
			return;
		}

		// The goods id is captured so the response and the request parameter refer to the style
		// chosen at call time, even if currentGoods changes meanwhile.
		final String goodsId = currentGoods.getId();
		GsonRequest<LJJInventoryList> getGoodsColorsRequest = new GsonRequest<LJJInventoryList>(Method.POST, "http://203.0.113.10/VelriRaServer/ljjInventory/getByGoodsId.do", LJJInventoryList.class,
				new Response.Listener<LJJInventoryList>() {
					@Override
					public void onResponse(LJJInventoryList inventoryList) {
						// Only the first answer for the goods still chosen is shown; icolors stays
						// null until it comes. Answers for goods chosen earlier are dropped.
						if(!goodsId.equals(currentGoods.getId()) || icolors != null){
							return;
						}
						if(inventoryList != null && inventoryList.getInventorys().size() != 0){
							icolors = inventoryList.getInventorys();
							for(LJJInventory ivt : icolors){
								colors.add(ivt.getColor());
							}
							currentInventory = icolors.get(0);
							adapterColor.setSelectIndex(0);
							LJJApplication.mFinalBitmap.display(imgClothes, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="+currentInventory.getPicurl());
							adapterColor.notifyDataSetChanged();
							// currentGoods still has goodsId at this point because of the check
							// above, so the list is cached under the requested id.
							inventoryCash.put(currentGoods.getId(), icolors);
							return;
						}
						// An empty or null answer leaves icolors null and the list cleared, so
						// colour taps and uploads are refused for this style until it is selected
						// again.
						adapterColor.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						// As for an empty answer, the list cleared above is shown empty.
						adapterColor.notifyDataSetChanged();
					}
				}){
					@Override
					protected Map<String,String> getParams() throws AuthFailureError {
						Map<String,String> maps = new HashMap<String,String>();
						maps.put("goodsId", goodsId);
						return maps;
					}
				};
		LJJApplication.mQueue.add(getGoodsColorsRequest);
	}
	
	/**
	 * 初始化创意选项
	 * @param list
	 */
	protected void initGoodIdeas(final List<LJJGoodIdea> list) {
		// One ImageView per pattern, each tagged with its index so the shared click listener can
		// find its pattern in list.
		classifyMenus = new ImageView[list.size()];
		for (int i = 0; i < classifyMenus.length; i++) {
			classifyMenus[i] = new ImageView(getActivity());
			classifyMenus[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			classifyMenus[i].setPadding(0, 0, 8, 0);
			final String picUrl = list.get(i).getPicurl();
			LJJApplication.mFinalBitmap.display(classifyMenus[i], "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" + picUrl);
			classifyMenus[i].setTag(i);
			classifyMenus[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					currentGoodIdea = list.get(index);
					// The pattern bitmap is taken only from the image cache, so a pattern whose
					// thumbnail has not loaded yet gives null, and setImage then does nothing.
					Bitmap bmp = LJJApplication.mFinalBitmap.getBitmapFromCache("http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="+currentGoodIdea.getPicurl());
			        setImage(bmp);
				}
			});
			llMenu.addView(classifyMenus[i]);
		}
    }
    
	/**
	 * 上传图片
	 */
	private void uploadPhoto(final int type){
		// Login is checked again here. tmImage exists only after setImage has run for a loaded
		// pattern.
		if(!AppState.isLogin){
			ToastUtil.showShortToast(getActivity(), getString(R.string.please_login));
		}else if (tmImage == null) {
			ToastUtil.showShortToast(getActivity(), "请您先选择创意图案。");
		} else if(tmImage != null){
			mProgressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					//图片
					Bitmap sBmp = tmImage.CreatNewPhoto(currentGoods.getWidth()/1000, currentGoods.getHeight()/1000);
					//处理为背景图片一样的大小
					Bitmap bgBmp = LJJApplication.mFinalBitmap.getBitmapFromCache("http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="+currentInventory.getPicurl());
					// Until the chosen style's colours have come (icolors null), currentInventory is
					// the previous style's; without the colour's picture in the cache the pattern has
					// nothing to go on. Either way the design fails.
					if(icolors == null || bgBmp == null){
						sBmp.recycle();
						Message msg = new Message();
						msg.obj = "fail";
						handler.sendMessage(msg);
						return;
					}
					// The garment is scaled by screen width over density and the pattern by kWidth
					// over density. The pattern is then drawn over the garment, and the
					// intermediate bitmaps are recycled once merged.
					bgBmp = BitmapUtil.zoom(bgBmp, (int) (AppConfig.SCREEN_WIDTH/AppConfig.DENSITY));
					Bitmap zBmp = BitmapUtil.zoom(sBmp, (int) (kWidth/AppConfig.DENSITY));
					sBmp.recycle();
					sBmp = zBmp;
					Bitmap showBmp = BitmapUtil.combineBitmap(bgBmp, sBmp);
					bgBmp.recycle();
					sBmp.recycle();
					String content = Base64Util.encode(BitmapUtil.changeBimpToByte(showBmp, true));
		 			// A timestamp keeps each upload's name distinct. The same name is reused for
		 			// the item's picture path, the share image and the success preview.
		 			picName = "custome" + System.currentTimeMillis() + ".jpg";
					AppRequest.uploadImage(getActivity(), AppState.currentUser.getId(), picName, content, new RequestCallBack() {
						@Override
						public void requestSuccess(String result) {
							// The upload reports failure with this exact text in a success reply,
							// so it is checked before continuing.
							if("图片上传失败...".equals(result)){
								Message msg = new Message();
								msg.obj = "fail";
								handler.sendMessage(msg);
								return;
							}
							String apicUrl = AppState.currentUser.getId() + "/" + picName;
							String asourceUrl = currentGoodIdea.getPicurl();
							// The uploaded composite and the chosen pattern's source picture are
							// stored with the design; type is passed through to pick buy or gift
							// car.
							createdCustomized(apicUrl, asourceUrl, type);
						}
						@Override
						public void requestFail(String result) {
							Message msg = new Message();
							msg.obj = "fail";
							handler.sendMessage(msg);
						}
					});
				}
			}).start();
			((CustomizedGoodsActivity)getActivity()).setViewPagerScroll(true);
			((CustomizedGoodsActivity)getActivity()).setSwipeBackScroll(true);
			tmImage.setEdite(false);
		}
	}
	
	/**
	 * 创建设计
	 * @param picUrl 定制的图片
	 * @param sourceUrl 使用的图片
	 */
	private void createdCustomized(final String picUrl, final String sourceUrl, final int type){
		// Creates the design record from the current style and colour. On success, a second
		// request attaches the picture item to the returned id. Only after both succeed is
		// "success" posted and the buy or gift-car popup opened.
		LJJCustomized customized = new LJJCustomized();
		customized.setDesignerid(AppState.currentUser.getId());
		customized.setGoodsid(currentGoods.getId());
		customized.setColor(currentInventory.getColor());
		customized.setSaledcount(0);
		customized.setLikecount(0);
		// A non-numeric produceType makes Integer.valueOf throw NumberFormatException here.
		customized.setType(Integer.valueOf(produceType));
		customized.setSaleprice(currentGoods.getSaleprice());
		customized.setCostprice(currentGoods.getCostprice());
		customized.setIsfreeshaped(0);
		customized.setFreeshapedprice(currentGoods.getFreeprice());
		customized.setCustomizedcount(1);
		customized.setCustomizedstate(0);
		customized.setDescription(currentGoods.getName());
		AppRequest.operatedCustomized(customized, "http://203.0.113.10/VelriRaServer/ljjCustomized/addCustomized.do", new RequestCallBack() {
			@Override
			public void requestSuccess(String result) {
				if(result != null){
					// The returned id enables sharing and buying until setImage clears it.
					customizedId = result;
					LJJCustomizedItem customizedItem = new LJJCustomizedItem();
					customizedItem.setCustomizedid(customizedId);
					customizedItem.setPicurl(picUrl);
					customizedItem.setSourceurl(sourceUrl);
					// Each design gets a single item whose location is the front.
					customizedItem.setLocation("前面");
					customizedItem.setRemark("");
					AppRequest.operatedCustomizedItem(customizedItem, "http://203.0.113.10/VelriRaServer/ljjCustomizedItem/addCustomizedItem.do", new RequestCallBack() {
						@Override
						public void requestSuccess(String result) {
							Message msg = new Message();
							msg.obj = "success";
							handler.sendMessage(msg);
							// The success message is sent first, so the dialog is dismissed, and
							// then the popup matching the button pressed is created.
							if(type == 0){
								buyNowOrder();
							}else{
								addOrderToGiftCar();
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
				Message msg = new Message();
				msg.obj = "fail";
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Messages from the worker thread and the request callbacks are handled on the looper of the
	 * thread that created the fragment. Each message dismisses the dialog; "success" also shows
	 * the uploaded composite in place of the garment picture.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			if("success".equals(msg.obj)){
				ToastUtil.showShortToast(getActivity(), "设计添加成功...", Gravity.CENTER);
				LJJApplication.mFinalBitmap.display(imgClothes, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=" + AppState.currentUser.getId() + "/" + picName);
			}else{
				ToastUtil.showShortToast(getActivity(), "设计添加失败...", Gravity.CENTER);
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 购买
	 */
	public void buyNowOrder(){
		// Without a submitted design id there is nothing to order.
		if(customizedId == null){
			ToastUtil.showShortToast(getActivity(), "请您先创建提交设计。");
		}else{
			// The popup gets a null title for buying, whereas addOrderToGiftCar passes the
			// gift-car string; the object is only constructed.
			@SuppressWarnings("unused")
			BuyPopupWindow popupBuy = new BuyPopupWindow(getActivity(), getActivity().getWindow().getDecorView(), null, customizedId);
		}
	}
	
	/**
	 * 加入礼品车
	 */
	public void addOrderToGiftCar(){
		if(customizedId == null){
			ToastUtil.showShortToast(getActivity(), "请您先创建提交设计。");
		}else{
			@SuppressWarnings("unused")
			BuyPopupWindow popupGiftCar = new BuyPopupWindow(getActivity(), getActivity().getWindow().getDecorView(), getString(R.string.add_to_gift_car), customizedId);
		}
	}
	
	/**
	 * 设置图片
	 * @param bm 创意图案
	 */
	@SuppressWarnings("deprecation")
	private void setImage(Bitmap bm) {
		// A pattern is placed only once a style is chosen and its bitmap is cached.
		if(currentGoods != null && bm != null){
			// A previous submission is discarded: the id is cleared and the plain garment picture
			// for the current colour is shown again.
			if(customizedId != null){
				customizedId = null;
				LJJApplication.mFinalBitmap.display(imgClothes, "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="+currentInventory.getPicurl());
			}
			kWidth = (int) (currentGoods.getWidth() % 1000 * AppConfig.DENSITY);
			kHeight = (int) (currentGoods.getHeight() % 1000 * AppConfig.DENSITY);
			// Any earlier pattern view is removed and dropped, so at most one TouchImageView sits
			// in rlContent.
			rlContent.removeAllViews();
			if (tmImage != null){
				tmImage.destroyDrawingCache();
				tmImage = null;
			}
			tmImage = new TouchImageView(getActivity(), bm, kWidth, kHeight);
			// The view is given a blank transparent ARGB_8888 canvas of the pattern-area size, and
			// editing starts off.
			tmImage.setImageBitmap(Bitmap.createBitmap(kWidth, kHeight, Config.ARGB_8888));
			rlContent.addView(tmImage);
			tmImage.setEdite(false);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the social share SDK's SSO handler for this request code, so a
		// login started for sharing can complete.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
