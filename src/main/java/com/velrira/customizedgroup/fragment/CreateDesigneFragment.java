/*
 * Lets the user pick a product category, then a style and a color of that style, place a chosen
 * photo in a touch-editable frame over the garment image, set a sale price and quantity, and
 * submit the result as a new customized item. Loading runs from requestDatas, which fetches the
 * styles of produceType, to requestGoodsColorDatas, which fetches the colors of currentGoods and
 * caches them per goods id. setImagePath builds the editable frame from a photo. uploadPhoto
 * uploads the design and a composite picture on a worker thread, then createdCustomized registers
 * the record and its item. Every outcome reaches the UI as a "success" or "fail" message to
 * handler, which closes the progress dialog.
 */
package com.velrira.customizedgroup.fragment;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.velrira.customized.adapter.ProduceGridViewAdapter;
import com.velrira.customizedgroup.activity.DesignerActivity;
import com.velrira.customizedgroup.adapter.StyleGridViewAdapter;
import com.velrira.home.adapter.GridViewAdapter;
import com.velrira.utils.Base64Util;
import com.velrira.utils.BitmapUtil;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ShowShareUtil;
import com.velrira.utils.SystemUtil;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.BoundsScrollView;
import com.velrira.widget.PpGridView;
import com.velrira.widget.SelectPopupWindow;
import com.velrira.widget.TouchImageView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建设计
 */
@SuppressLint("HandlerLeak")
public class CreateDesigneFragment extends BaseFragment implements OnClickListener {

	/**
	 * Page scroller that is locked with setScroll(false) while the photo frame is being edited, so
	 * drags move the image instead of the page.
	 */
	private BoundsScrollView scrollview;
	private PpGridView gridViewProduces;
	/**
	 * Category labels from the resource array; an item's position i becomes the classify code "0"
	 * + i in setProudce.
	 */
	private String[] produces;
	/**
	 * Icons matched to the labels in produces by position.
	 */
	private int[] producesIcon = new int[] { R.drawable.produce_tshike,
			R.drawable.produce_weiyi, R.drawable.produce_waitao,
			R.drawable.produce_niuzaiku, R.drawable.produce_baozhen,
			R.drawable.produce_baobao, R.drawable.produce_wallet,
			R.drawable.produce_beibao };
	private ProduceGridViewAdapter producesAdapter;

	/**
	 * Container for the editable TouchImageView; it is emptied when the category changes or a new
	 * photo replaces the old one.
	 */
	private RelativeLayout rlContent;
	private ImageView imgClothes;
	/**
	 * Editable design frame; null means no photo is placed, and savePhoto and uploadPhoto then
	 * only show a prompt.
	 */
	private TouchImageView tmImage;

	private PpGridView gridViewStyles;
	private StyleGridViewAdapter adapterStyle;

	private PpGridView gridViewColors;
	private GridViewAdapter adapterColor;

	private Button uploadImage;
	private Button saveDesigne;
	private EditText edtPrices;
	private EditText edtNumber;
	private ImageView imgPricesUp;
	private ImageView imgPricesDown;
	private ImageView imgNumberUp;
	private ImageView imgNumberDown;
	private CheckBox chbFreeShape;

	private TextView txtWillEarning;
	private Button submitDesigne;
	private Button shareGift;

	private SelectPopupWindow popupWindow;
	/**
	 * Two-character category code sent as "classify". createdCustomized also parses it as the
	 * record's type, so "03" gives 3.
	 */
	private String produceType;

	private ProgressDialog mProgressDialog;
	/**
	 * File name of the uploaded composite picture; the success message and the share link both
	 * build its download path as userId/picName.
	 */
	private String picName;
	/**
	 * On-screen frame size in pixels, derived in setImage from the goods width and height; kWidth
	 * also sets the design's scale in uploadPhoto.
	 */
	private int kWidth;
	private int kHeight;
	/**
	 * Server id of the submitted design; null means nothing has been submitted yet. Sharing
	 * requires it, and choosing a new category or a new photo clears it.
	 */
	private String customizedId;

	/**
	 * Backs the style grid; the selected entry becomes currentGoods.
	 */
	private List<LJJGoods> goodsList;
	/**
	 * Inventories of currentGoods. colors holds their color names at the same indexes, so a color
	 * grid position also indexes this list.
	 */
	private List<LJJInventory> icolors;
	private List<String> colors;
	/**
	 * Color lists keyed by goods id, so returning to a style reuses its list without a request. It
	 * is not cleared when the category changes.
	 */
	private Map<String, List<LJJInventory>> inventoryCash;

	/**
	 * Sale price per item; prices and number feed the earnings preview and the submitted record.
	 */
	private float prices;
	private int number;

	/**
	 * Selected color entry; its picurl gives the garment background image shown and later combined
	 * with the design.
	 */
	private LJJInventory currentInventory;
	private LJJGoods currentGoods;

	/**
	 * Built when the fragment is constructed, so its messages are handled on that thread's looper,
	 * which lets the upload callbacks touch views and the dialog. Only the exact text "success"
	 * counts as success; any other value shows the failure toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			mProgressDialog.dismiss();
			if ("success".equals(msg.obj)) {

				ToastUtil.showShortToast(getActivity(), "提交设计成功...",
						Gravity.CENTER);
				// On success the garment view shows the uploaded composite in place of the plain
				// color picture.
				LJJApplication.mFinalBitmap
						.display(imgClothes, "http://203.0.113.1/VelriRaServer/fileManage/downloadPic.do"
								+ "?filename="
								+ AppState.currentUser.getId() + "/" + picName);
			} else {

				ToastUtil
						.showShortToast(getActivity(), "提交设计失败...", Gravity.CENTER);
			}

			super.handleMessage(msg);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_create_designe,
				null);

		// The first category is set before initView, because initView ends by calling
		// requestDatas, which sends this code.
		produceType = "00";
		initView(contentView);

		return contentView;
	}

	/**
	 * 初始化视图
	 * 
	 * @param contentView
	 */
	private void initView(View contentView) {

		scrollview = (BoundsScrollView) contentView
				.findViewById(R.id.create_designe_scrollview);

		gridViewProduces = (PpGridView) contentView
				.findViewById(R.id.gridview_produces);
		produces = getResources().getStringArray(R.array.produces);
		producesAdapter = new ProduceGridViewAdapter(getActivity(), produces,
				producesIcon);
		gridViewProduces.setAdapter(producesAdapter);
		gridViewProduces.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				setProudce(position);
			}
		});

		rlContent = (RelativeLayout) contentView
				.findViewById(R.id.designe_goods_content);
		imgClothes = (ImageView) contentView.findViewById(R.id.img_clothes);

		gridViewStyles = (PpGridView) contentView
				.findViewById(R.id.goods_styles_gridview);
		goodsList = new ArrayList<LJJGoods>();
		adapterStyle = new StyleGridViewAdapter(getActivity(), goodsList);
		gridViewStyles.setAdapter(adapterStyle);
		gridViewStyles.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Selecting a style moves the highlight and reloads the color grid, which also
				// resets the color choice to the first entry.
				AppRequest.addAnimation(view);
				adapterStyle.setSelectIndex(position);
				adapterStyle.notifyDataSetChanged();
				currentGoods = goodsList.get(position);
				// 加载商品相应的颜色列表
				requestGoodsColorDatas();
			}
		});

		gridViewColors = (PpGridView) contentView
				.findViewById(R.id.goods_colors_gridview);
		colors = new ArrayList<String>();
		adapterColor = new GridViewAdapter(getActivity(), colors);
		gridViewColors.setAdapter(adapterColor);
		gridViewColors.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				AppRequest.addAnimation(view);
				currentInventory = icolors.get(position);
				// Picking a color sets the price to that entry's price plus 30, so an entry priced
				// 58 gives 88. The price field and the earnings text are not refreshed here.
				prices = currentInventory.getPrices() + 30;
				String url = "http://203.0.113.1/VelriRaServer/fileManage/downloadPic.do"
						+ "?filename=" + currentInventory.getPicurl();
				LJJApplication.mFinalBitmap.display(imgClothes, url);

				adapterColor.setSelectIndex(position);
				adapterColor.notifyDataSetChanged();
			}
		});

		inventoryCash = new HashMap<String, List<LJJInventory>>();

		uploadImage = (Button) contentView.findViewById(R.id.uploade_designe);
		uploadImage.setOnClickListener(this);

		saveDesigne = (Button) contentView.findViewById(R.id.save_designe);
		saveDesigne.setOnClickListener(this);

		// Starting price and quantity, used until a goods response or a color choice replaces the
		// price.
		prices = 88;
		number = 10;
		edtPrices = (EditText) contentView.findViewById(R.id.setting_price);
		edtNumber = (EditText) contentView.findViewById(R.id.setting_number);

		imgPricesUp = (ImageView) contentView.findViewById(R.id.price_up);
		imgPricesUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The price has no upper limit; each tap adds 1 and refreshes the field and the
				// earnings preview.
				prices += 1;
				edtPrices.setText(AppRequest.dcf.format(prices));
				edtPrices.setSelection(edtPrices.getText().length());
				setWillEarning();
			}
		});

		imgPricesDown = (ImageView) contentView.findViewById(R.id.price_down);
		imgPricesDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The price cannot drop below cost plus shipping price. With cost 50 and shipping
				// 10, a price of 60.5 stops at 60.5, because 59.5 < 60. Until a goods response has
				// set currentGoods there is no floor to check, so the price stays.
				if (currentGoods == null || ((prices - 1) < (currentGoods.getCostprice() + currentGoods
						.getFreeprice())))
					return;

				prices -= 1;
				edtPrices.setText(AppRequest.dcf.format(prices));
				edtPrices.setSelection(edtPrices.getText().length());
				setWillEarning();
			}
		});

		imgNumberUp = (ImageView) contentView.findViewById(R.id.number_up);
		imgNumberUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edtNumber.setText(++number + "");
				edtNumber.setSelection(edtNumber.getText().length());
				setWillEarning();
			}
		});

		imgNumberDown = (ImageView) contentView.findViewById(R.id.number_down);
		imgNumberDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The quantity never goes below 1.
				if (number == 1)
					return;

				edtNumber.setText(--number + "");
				edtNumber.setSelection(edtNumber.getText().length());
				setWillEarning();
			}
		});

		chbFreeShape = (CheckBox) contentView.findViewById(R.id.freeshaped);
		chbFreeShape
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setWillEarning();
					}
				});
		txtWillEarning = (TextView) contentView.findViewById(R.id.will_earning);

		submitDesigne = (Button) contentView.findViewById(R.id.submit_designe);
		submitDesigne.setOnClickListener(this);

		shareGift = (Button) contentView.findViewById(R.id.share_gift);
		shareGift.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing works only after a submission has returned a customized id.
				if (customizedId == null) {
					ToastUtil.showShortToast(getActivity(), "请您先上传图片设计。");
					return;
				}

				// The design is pushed to the server before the share panel opens. currentGoods is
				// set here, because a customized id only comes from createdCustomized, which reads
				// it.
				pushCustomized();

				String comTitle = "礼将军"
						+ "-" + AppState.currentUser.getShowName() + "作品";
				String shareContent = currentGoods.getName() + "定制,玩出你的个性人生。";
				String targetUrl = "http://203.0.113.1/VelriRaServer/ljjCustomized/showCustomizedDetail.do"
						+ "?customizedId=" + customizedId;
				String mediaUrl = "http://203.0.113.1/VelriRaServer/fileManage/downloadPic.do"
						+ "?filename=" + AppState.currentUser.getId() + "/"
						+ picName;
				new ShowShareUtil(getActivity(), comTitle, shareContent,
						targetUrl, mediaUrl, R.drawable.ic_launcher);
			}

		});

		// Goods for the first category are requested before the progress dialog exists; only the
		// upload uses the dialog.
		requestDatas();

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setTitle(R.string.upload_image);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setIndeterminate(true);
		// A non-cancelable dialog; only handler dismisses it, once the upload chain ends.
		mProgressDialog.setCancelable(false);
	}

	/**
	 * 推荐定制
	 */
	protected void pushCustomized() {
		// POSTs the designer id, designer name and customizedId as form parameters. The reply is
		// only logged, and a network error shows the standard warning.
		GsonRequest<String> pushCustomizedRequest = new GsonRequest<String>(
				Method.POST, "http://203.0.113.1/VelriRaServer/ljjFriend/pushCustomized.do", String.class,
				new Listener<String>() {

					@Override
					public void onResponse(String result) {

						Log.i(getTag(), result);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(getActivity());
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> maps = new HashMap<String, String>();
				maps.put("designerId", AppState.currentUser.getId());
				maps.put("designer", AppState.currentUser.getShowName());
				maps.put("customizedId", customizedId);

				return maps;
			}
		};

		LJJApplication.mQueue.add(pushCustomizedRequest);
	}

	@Override
	public void onClick(View v) {
		// Handles the three buttons that registered this fragment as their click listener.
		switch (v.getId()) {
		case R.id.uploade_designe:
			selectPhoto(); // 选择照片
			break;

		case R.id.save_designe:
			savePhoto(); // 保存设计
			break;

		case R.id.submit_designe:
			uploadPhoto(); // 提交设计
			break;
		}
	}

	@Override
	public void requestDatas() {
		// Empties the style list and resets its selection before the request. The response appends
		// the new styles, makes the first one current, sets the price to its cost plus 30 (cost 58
		// gives 88) and loads its colors. An empty response only refreshes the grid and leaves
		// currentGoods as it was.
		super.requestDatas();

		goodsList.clear();
		adapterStyle.setSelectIndex(0);
		GsonRequest<LJJGoodsList> goodsDatasRequest = new GsonRequest<LJJGoodsList>(
				Method.POST, "http://203.0.113.1/VelriRaServer/ljjGoods/getClassifyGoods.do", LJJGoodsList.class,
				new Listener<LJJGoodsList>() {

					@Override
					public void onResponse(LJJGoodsList goodsDatas) {

						if (goodsDatas != null) {
							goodsList.addAll(goodsDatas.getGoodsDatas());
							if (goodsList.size() > 0) {
								currentGoods = goodsList.get(0);
								prices = currentGoods.getCostprice() + 30;
								requestGoodsColorDatas();
							}
							adapterStyle.notifyDataSetChanged();
						}
					}
				}, new ErrorListener() {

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

	/**
	 * Empties the colors and resets the selection to the first entry, then fills them from
	 * inventoryCash, or from the server when the goods id has no cached list. Only non-empty lists
	 * are cached, so icolors.get(0) always has an entry on the cache path.
	 */
	public void requestGoodsColorDatas() {

		colors.clear();
		adapterColor.setSelectIndex(0);
		icolors = inventoryCash.get(currentGoods.getId());
		if (icolors != null) {
			for (LJJInventory ivt : icolors) {
				colors.add(ivt.getColor());
			}
			currentInventory = icolors.get(0);
			String url = "http://203.0.113.1/VelriRaServer/fileManage/downloadPic.do"
					+ "?filename=" + currentInventory.getPicurl();
			LJJApplication.mFinalBitmap.display(imgClothes, url);
			adapterColor.notifyDataSetChanged();

			return;
		}

		// Captures the goods chosen at call time; the request parameters and the stale-response
		// check both use this copy.
		final LJJGoods goods = currentGoods;
		GsonRequest<LJJInventoryList> getGoodsColorsRequest = new GsonRequest<LJJInventoryList>(
				Method.POST, "http://203.0.113.1/VelriRaServer/ljjInventory/getByGoodsId.do",
				LJJInventoryList.class, new Listener<LJJInventoryList>() {

					@Override
					public void onResponse(LJJInventoryList inventoryList) {

						// The answer for a style no longer selected, or for one whose colors are
						// already shown (tapped twice), is dropped.
						if (goods != currentGoods || colors.size() > 0) {
							return;
						}
						// With no colors the grid stays empty, while currentInventory and the
						// garment picture keep their previous values.
						if (inventoryList == null
								|| inventoryList.getInventorys().size() == 0) {
							adapterColor.notifyDataSetChanged();
							return;
						}

						icolors = inventoryList.getInventorys();
						for (LJJInventory ivt : icolors) {
							colors.add(ivt.getColor());
						}
						currentInventory = icolors.get(0);
						String url = "http://203.0.113.1/VelriRaServer/fileManage/downloadPic.do"
								+ "?filename="
								+ currentInventory.getPicurl();
						LJJApplication.mFinalBitmap.display(imgClothes, url);
						adapterColor.notifyDataSetChanged();

						// Only the first list ever loaded scrolls the page to the top; later loads
						// keep the scroll position.
						if (inventoryCash.size() == 0) {
							scrollview.scrollTo(0, 0);
						}
						// Cached under currentGoods, which the check above has proven equal to
						// goods.
						inventoryCash.put(currentGoods.getId(), icolors);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// On error the color grid stays empty and nothing is cached, so selecting
						// the style again retries the request.
						Log.e(getClass().getName(), error.toString());
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("goodsId", goods.getId());

				return maps;
			}
		};

		LJJApplication.mQueue.add(getGoodsColorsRequest);
	}

	/**
	 * Switching category throws away any placed design and its customized id, unlocks scrolling,
	 * and scrolls to just below the category grid. With a grid 400 px high and density 2, that is
	 * 400 + 32 = 432 px. It then reloads the styles.
	 */
	private void setProudce(int i) {

		produceType = "0" + i;

		rlContent.removeAllViews();
		if (tmImage != null) {

			tmImage.destroyDrawingCache();
			tmImage = null;
			customizedId = null;
			saveDesigne.setText(getString(R.string.save_designe));

			scrollview.setScroll(true);

			((DesignerActivity) getActivity()).setViewPagerScroll(true);
			((DesignerActivity) getActivity()).setSwipeBackScroll(true);
		}

		scrollview.smoothScrollTo(0, (int) (gridViewProduces.getHeight() + 16
				* AppConfig.DENSITY));
		requestDatas();

	}

	// 保存或修改设计
	private void savePhoto() {

		// Saving needs a placed photo.
		if (tmImage == null) {
			ToastUtil.showShortToast(getActivity(), "请您先上传图片设计。");
			return;
		}

		// The button text holds the state. When it shows the save label, the design is locked,
		// scrolling comes back, and the fields show the price and quantity. Otherwise the design
		// is opened for editing again and the page stops scrolling.
		if (saveDesigne.getText().toString()
				.equals(getString(R.string.save_designe))) {
			saveDesigne.setText("修改设计");

			scrollview.setScroll(true);
			((DesignerActivity) getActivity()).setViewPagerScroll(true);

			tmImage.setEdite(false);

			scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			edtPrices.setFocusable(true);
			// Written with plain float formatting, so 88 shows as "88.0", unlike the up and down
			// buttons, which use AppRequest.dcf.
			edtPrices.setText("" + prices);
			edtNumber.setFocusable(true);
			edtNumber.setText(number + "");
			setWillEarning();
		} else {
			saveDesigne.setText(getString(R.string.save_designe));

			scrollview.setScroll(false);
			((DesignerActivity) getActivity()).setViewPagerScroll(false);
			((DesignerActivity) getActivity()).setSwipeBackScroll(false);

			tmImage.setEdite(true);
			edtPrices.setFocusable(false);
			edtNumber.setFocusable(false);
		}

	}

	/**
	 * Earnings are (price - cost) × quantity, less shipping × quantity when free shipping is
	 * ticked. Price 88, cost 58 and quantity 10 give 300; with shipping 10 ticked, 200. Nothing is
	 * shown until a goods entry is current.
	 */
	private void setWillEarning() {

		if (currentGoods != null) {
			float willEarning = (prices - currentGoods.getCostprice()) * number;
			if (chbFreeShape.isChecked())
				willEarning -= currentGoods.getFreeprice() * number;

			txtWillEarning.setText("￥ " + AppRequest.dcf.format(willEarning));
		}
	}

	// 上传照片
	private void uploadPhoto() {

		// Submitting needs a placed photo, and it also moves the save button into the saved state.
		if (tmImage == null) {
			ToastUtil.showShortToast(getActivity(), "请您先上传图片设计。");
			return;
		}

		if (saveDesigne.getText().toString()
				.equals(getString(R.string.save_designe))) {
			saveDesigne.setText("修改设计");
		}
		// The price and quantity may have been typed into their fields. A field that is empty or
		// not a number leaves the value set by the buttons.
		try {
			prices = Float.valueOf(edtPrices.getText().toString());
		} catch (NumberFormatException e) {
		}
		try {
			number = Integer.valueOf(edtNumber.getText().toString());
		} catch (NumberFormatException e) {
		}
		setWillEarning();

		// Shown before the worker starts; handler closes it on success or on any failure report.
		mProgressDialog.show(); // 显示上传进度
		// Rendering, encoding and both uploads run off the UI thread; results return only through
		// handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The goods width and height carry two sizes. The value / 1000 goes to
				// CreatNewPhoto, while setImage uses value % 1000 for the on-screen frame.
				final Bitmap sBmp = tmImage.CreatNewPhoto(currentGoods
						.getWidth() / 1000, currentGoods.getHeight() / 1000);

				String image = Base64Util.encode(BitmapUtil.changeBimpToByte(
						sBmp, false));
				// Timestamped name for the raw design upload; it is stored as userId/sourceUrl in
				// the customized item.
				final String sourceUrl = "source" + System.currentTimeMillis()
						+ ".png";

				AppRequest.uploadImage(getActivity(),
						AppState.currentUser.getId(), sourceUrl, image,
						new RequestCallBack() {

							@Override
							public void requestSuccess(String result) {

								// The server can report a failed upload with this exact text
								// inside a success callback, so it is checked as well as
								// requestFail.
								if ("图片上传失败...".equals(result)) {

									sBmp.recycle();

									Message msg = new Message();
									msg.obj = "fail";
									handler.sendMessage(msg);

								} else {

									// The color picture is taken from the image cache and scaled
									// using SCREEN_WIDTH / DENSITY, and the design using kWidth /
									// DENSITY, before the two are combined. On a 1080 px screen at
									// density 3 that is 360, and a 900 px frame gives 300.
									Bitmap bgBmp = LJJApplication.mFinalBitmap
											.getBitmapFromCache("http://203.0.113.1/VelriRaServer/fileManage/downloadPic.do"
													+ "?filename="
													+ currentInventory.getPicurl());
									bgBmp = BitmapUtil
											.zoom(bgBmp,
													(int) (AppConfig.SCREEN_WIDTH / AppConfig.DENSITY));

									Bitmap zBmp = BitmapUtil.zoom(sBmp,
											(int) (kWidth / AppConfig.DENSITY));
									// sBmp is recycled on every path: here after scaling, on the
									// failure text, and in requestFail.
									sBmp.recycle();

									Bitmap showBmp = BitmapUtil.combineBitmap(
											bgBmp, zBmp);
									bgBmp.recycle();
									zBmp.recycle();

									String content = Base64Util
											.encode(BitmapUtil
													.changeBimpToByte(showBmp,
															true));
									// Set here, before the second upload, because handler and the
									// share button read it afterwards.
									picName = "custome"
											+ System.currentTimeMillis() + ".jpg";

									AppRequest.uploadImage(getActivity(),
											AppState.currentUser.getId(),
											picName, content,
											new RequestCallBack() {

												@Override
												public void requestSuccess(String result) {

													if ("图片上传失败..."
															.equals(result)) {

														Message msg = new Message();
														msg.obj = "fail";
														handler.sendMessage(msg);

													} else {

														// Paths are stored as userId/fileName, the same form
														// the download URL uses for filename.
														String apicUrl = AppState.currentUser
																.getId()
																+ "/" + picName;
														String asourceUrl = AppState.currentUser
																.getId()
																+ "/"
																+ sourceUrl;
														createdCustomized(
																apicUrl,
																asourceUrl);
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

		// Scrolling is unlocked and editing ends as soon as the worker starts, without waiting for
		// the upload result.
		scrollview.setScroll(true);
		((DesignerActivity) getActivity()).setViewPagerScroll(true);
		((DesignerActivity) getActivity()).setSwipeBackScroll(true);

		tmImage.setEdite(false);
	}

	/**
	 * Builds the record with the sale price, cost, shipping choice, quantity and state 10, with
	 * sold and like counts at 0. On success it keeps the returned id as customizedId, then adds
	 * one item holding both picture paths. "success" is sent only after the item call succeeds.
	 */
	private void createdCustomized(final String picUrl, final String sourceUrl) {
		LJJCustomized customized = new LJJCustomized();
		customized.setDesignerid(AppState.currentUser.getId());
		customized.setGoodsid(currentGoods.getId());
		// The color is taken from the color grid's selected index, which is set back to 0
		// whenever the colors change.
		customized.setColor(colors.get(adapterColor.getSelectIndex()));
		customized.setSaledcount(0);
		customized.setLikecount(0);
		customized.setType(Integer.valueOf(produceType));
		customized.setSaleprice(prices);
		customized.setCostprice(currentGoods.getCostprice());
		customized.setIsfreeshaped(chbFreeShape.isChecked() ? 1 : 0);
		customized.setFreeshapedprice(currentGoods.getFreeprice());
		customized.setCustomizedcount(number);
		// The state code 10 is sent as given, without explanation.
		customized.setCustomizedstate(10);
		customized.setDescription(currentGoods.getName());

		AppRequest.operatedCustomized(customized,
				"http://203.0.113.1/VelriRaServer/ljjCustomized/addCustomized.do", new RequestCallBack() {

					@Override
					public void requestSuccess(String result) {
						if (result != null) {

							customizedId = result;

							LJJCustomizedItem customizedItem = new LJJCustomizedItem();
							customizedItem.setCustomizedid(customizedId);
							customizedItem.setPicurl(picUrl);
							customizedItem.setSourceurl(sourceUrl);
							customizedItem.setLocation("前面");
							customizedItem.setRemark("");

							AppRequest.operatedCustomizedItem(customizedItem,
									"http://203.0.113.1/VelriRaServer/ljjCustomizedItem/addCustomizedItem.do",
									new RequestCallBack() {

										@Override
										public void requestSuccess(
												String result) {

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
	 * 选择照片
	 */
	private void selectPhoto() {
		// Offers camera or album. The album is started through the activity with request code
		// 2000, so its result goes to the activity rather than to this fragment's
		// onActivityResult.
		popupWindow = new SelectPopupWindow(getActivity(), getActivity()
				.getWindow().getDecorView());
		popupWindow.getBtnPicture().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 调用系统的拍照功能
						SystemUtil.camera(getActivity(), getActivity()
								.getExternalCacheDir().getPath());

						popupWindow.getPopupWindow().dismiss();
					}
				});

		popupWindow.getBtnAlbum().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),
								AlbumActivity.class);
						intent.putExtra("userPhoto", false);
						getActivity().startActivityForResult(intent, 2000);

						popupWindow.getPopupWindow().dismiss();
					}
				});
	}

	/**
	 * 加载选中路径的图片，像素不足60万时给出提示
	 */
	public void setImagePath(String path) {

		// Photos under 600,000 pixels are refused with a toast giving the count in units of 10,000
		// pixels. An 800 × 600 photo is 480,000 pixels and shows 48; a 1000 × 600 photo passes to
		// setImage. A null bitmap is ignored.
		NativeImageLoader.getInstance().loadNativeImage(path,
				new NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						if (bitmap != null) {
							long pixelSize = bitmap.getWidth()
									* bitmap.getHeight();
							if (pixelSize < 600000) {
								ToastUtil.showShortToast(getActivity(),
										"选中的图片像素值为 " + pixelSize / 10000
												+ "万像素，小于60万像素。", Gravity.CENTER);
							} else {
								setImage(bitmap);
							}
						}
					}
				});
	}

	/**
	 * A new photo replaces any placed design. If a design was already submitted, its id is dropped
	 * and the plain color picture comes back. Nothing happens until a goods entry is current.
	 */
	private void setImage(Bitmap bm) {

		if (currentGoods != null && bm != null) {

			if (customizedId != null) {
				customizedId = null;
				String url = "http://203.0.113.1/VelriRaServer/fileManage/downloadPic.do"
						+ "?filename=" + currentInventory.getPicurl();
				LJJApplication.mFinalBitmap.display(imgClothes, url);
			}

			// The frame size is the remainder below 1000 scaled by density. A width of 4300 at
			// density 2 gives 300 × 2 = 600 px.
			kWidth = (int) (currentGoods.getWidth() % 1000 * AppConfig.DENSITY);
			kHeight = (int) (currentGoods.getHeight() % 1000 * AppConfig.DENSITY);

			rlContent.removeAllViews();
			if (tmImage != null) {
				tmImage.destroyDrawingCache();
				tmImage = null;
			}
			tmImage = new TouchImageView(getActivity(), bm, kWidth, kHeight);
			// A blank ARGB_8888 bitmap of the frame size is set as the view's image, while bm is
			// passed to the constructor.
			tmImage.setImageBitmap(Bitmap.createBitmap(kWidth, kHeight,
					Config.ARGB_8888));
			rlContent.addView(tmImage);

			// The page, the pager and swipe-back are all locked so that gestures edit the photo.
			scrollview.setScroll(false);
			((DesignerActivity) getActivity()).setViewPagerScroll(false);
			((DesignerActivity) getActivity()).setSwipeBackScroll(false);

			tmImage.setEdite(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the Umeng SSO handler for the share login; requests with no handler
		// are ignored.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService(
				"com.umeng.share").getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
