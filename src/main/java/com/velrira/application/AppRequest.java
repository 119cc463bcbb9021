/*
 * Sends app data to the server as POST requests, and holds small shared helpers for number
 * formatting, a bounce animation, order serial numbers and logout. Every upload method follows the
 * same path. It wraps a result listener and an error listener around an optional RequestCallBack,
 * overrides getParams to turn an entity into string fields, and adds the request to the shared
 * LJJApplication.mQueue. That queue must therefore exist before any call. Results arrive later
 * through the callback, never as return values, and several methods read or reset the shared
 * AppState.currentUser.
 */
package com.velrira.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.bean.LJJCollections;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJCustomizedItem;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderItem;
import com.velrira.bean.LJJUser;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ToastUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求服务器的类，如更新用户信息、添加定制、添加订单等等
 * 
 */
@SuppressLint("SimpleDateFormat")
public class AppRequest {

	/**
	 * Always shows at least one and at most two fraction digits, using the default half-even
	 * rounding: 3 gives "3.0", 2.5 gives "2.5" and 3.456 gives "3.46".
	 */
	public static DecimalFormat dcf = new DecimalFormat("#0.0#");// 保留0~2位小数

	/**
	 * Rounds to a whole number half-even, so 2.6 gives "3" and 2.5 gives "2".
	 */
	public static DecimalFormat idcf = new DecimalFormat("#0");// 保留0位小数
	// 弹跳因子
	private static float[] vaules = {0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f,
			1.25f, 1.2f, 1.15f, 1.1f, 1f };

	/**
	 * 测试网络连接的有效性
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetConnectionAvailable(Context context) {
		ConnectivityManager connectivtyManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means there is no active network, so both a null result and a present but
		// unavailable network return false.
		NetworkInfo info = connectivtyManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	
	/**
	 * 网络错误提示
	 * @param context
	 */
	public static void networkErrorWarning(Context context){
		// Picks the message from the live connectivity state: one toast when there is no usable
		// network, and a generic connection error otherwise, so any error listener can call this
		// without knowing the cause.
		if (!isNetConnectionAvailable(context)){
			ToastUtil.showShortToast(context, "网络不可用！", Gravity.CENTER);
		}else{
			ToastUtil.showShortToast(context, "连接错误！", Gravity.CENTER);
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param context
	 * @param fileDir
	 * @param fileName
	 * @param content
	 */
	public static void uploadImage(Context context, final String fileDir,
			final String fileName, final String content) {
		// The same upload with no callback, so the result and any failure are dropped once the
		// error is logged.
		uploadImage(context, fileDir, fileName, content, null);
	}

	/**
	 * 上传图片
	 * 
	 * @param context
	 * @param fileDir
	 * @param fileName
	 * @param content
	 * @param callback
	 */
	public static void uploadImage(Context context, final String fileDir,
			final String fileName, final String content,
			final RequestCallBack callback) {
		String url = "http://203.0.113.10/VelriRaServer/fileManage/uploadPic.do";
		GsonRequest<String> uploadRequest = new GsonRequest<String>(
				Request.Method.POST, url, String.class,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// The response string goes straight to the callback even when it is null,
						// whereas the other methods here drop a null result.
						if (callback != null) {
							callback.requestSuccess(result);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The callback receives the error's message, which may be null.
						Log.e(getClass().getName(), error.toString());
						if (callback != null) {
							callback.requestFail(error.getMessage());
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				// A slash is always appended, so a fileDir of "a" is sent as "a/", and one that
				// already ends in a slash gets two.
				maps.put("filedir", fileDir + "/");
				maps.put("filename", fileName);
				maps.put("content", content);
				return maps;
			}
		};
		// The first attempt waits 20 s. Volley allows one retry and grows the timeout by the 1.0
		// multiplier, so the retry waits 40 s; the other requests here keep the queue's default
		// policy.
		uploadRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		LJJApplication.mQueue.add(uploadRequest);
	}

	/**
	 * 更新用户信息
	 * 
	 * @param user
	 * @param callback
	 */
	public static void updateUserInfo(final LJJUser user,
			final RequestCallBack callback) {
		String url = "http://203.0.113.10/VelriRaServer/ljjUser/updateInfo.do";
		GsonRequest<String> uploadRequest = new GsonRequest<String>(
				Request.Method.POST, url, String.class,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// A null response is ignored, so in that case the callback hears neither
						// success nor failure.
						if (result != null && callback != null) {
							callback.requestSuccess(result);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						if (callback != null) {
							callback.requestFail(error.getMessage());
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				// getParams runs when the queue asks for the body, so the captured user is read at
				// send time. Values joined with "" become text, with a null object turning into
				// "null", while fields put directly may be null.
				maps.put("id", user.getId());
				maps.put("photourl", user.getPhotourl());
				maps.put("nickname", user.getNickname());
				maps.put("sex", "" + user.getSex());
				maps.put("email", user.getEmail());
				maps.put("isleaguer", "" + user.getIsleaguer());
				maps.put("issubscription", "" + user.getIssubscription());
				maps.put("isdesigner", "" + user.getIsdesigner());
				maps.put("signintegral", "" + user.getSignintegral());
				maps.put("shareintegral", "" + user.getShareintegral());
				maps.put("shappingintegral", "" + user.getShappingintegral());
				// A fresh SimpleDateFormat is built on each call, so no formatter is shared
				// between requests. The birthday must be non-null for format to succeed.
				maps.put("strBirthday",
						new SimpleDateFormat("yyyy-MM-dd").format(user
								.getBirthday()));
				return maps;
			}
		};
		LJJApplication.mQueue.add(uploadRequest);
	}

	/**
	 * 添加订单
	 * 
	 * @param order
	 * @param orderItem
	 * @param callback
	 */
	public static void addOrder(final LJJOrder order,
			final LJJOrderItem orderItem, final RequestCallBack callback) {
		String url = "http://203.0.113.10/VelriRaServer/ljjOrder/addOrder.do";
		GsonRequest<String> operatedOrderRequest = new GsonRequest<String>(
				Request.Method.POST, url, String.class,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if (result != null && callback != null) {
							callback.requestSuccess(result);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						if (callback != null) {
							callback.requestFail(error.getMessage());
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> maps = new HashMap<String, String>();
				maps.put("id", "" + order.getId());
				// The user id comes from AppState.currentUser when the params are built, not from
				// the order, so a user must stay logged in until the request is sent.
				maps.put("userid", AppState.currentUser.getId());
				maps.put("ordersn", "" + order.getOrdersn());
				maps.put("orderstate", "" + order.getOrderstate());
				maps.put("receivephone", order.getReceivephone());
				maps.put("receiveaddress", order.getReceiveaddress());
				maps.put("totalprices", "" + order.getTotalprices());
				maps.put("distotalprices", "" + order.getDistotalprices());
				maps.put("customizedid", "" + orderItem.getCustomizedid());
				maps.put("goodscolor", orderItem.getGoodscolor());
				maps.put("goodssize", orderItem.getGoodssize());
				maps.put("goodsname", orderItem.getGoodsname());
				maps.put("goodsprice", "" + orderItem.getGoodsprice());
				maps.put("goodscount", "" + orderItem.getGoodscount());

				return maps;
			}
		};
		LJJApplication.mQueue.add(operatedOrderRequest);
	}

	/**
	 * 操作Order上传到服务器
	 * 
	 * @param order
	 * @param url
	 * @param callback
	 */
	public static void operateOrder(final LJJOrder order, final String url,
			final RequestCallBack callback) {
		// The caller names the endpoint, so this field set can be posted to any order URL. Unlike
		// addOrder, the user id is taken from the order itself and the assess field is included.
		GsonRequest<String> updateOrderRequest = new GsonRequest<String>(
				Request.Method.POST, url, String.class,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if (result != null && callback != null) {
							callback.requestSuccess(result);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						if (callback != null) {
							callback.requestFail(error.getMessage());
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("id", order.getId());
				maps.put("userid", order.getUserid());
				maps.put("ordersn", order.getOrdersn());
				maps.put("orderstate", "" + order.getOrderstate());
				maps.put("receivephone", order.getReceivephone());
				maps.put("receiveaddress", order.getReceiveaddress());
				maps.put("totalprices", "" + order.getTotalprices());
				maps.put("distotalprices", "" + order.getDistotalprices());
				maps.put("assess", "" + order.getAssess());
				return maps;
			}
		};
		LJJApplication.mQueue.add(updateOrderRequest);
	}

	/**
	 * 操作订单接口上传到服务器
	 * 
	 * @param orderItem
	 * @param url
	 * @param callback
	 */
	public static void operateOrderItem(final LJJOrderItem orderItem,
			final String url, final RequestCallBack callback) {
		// Uses the same caller-chosen URL pattern for one order item: orderid links the item to
		// its order, and no user id is sent.
		GsonRequest<String> operateOrderItemRequest = new GsonRequest<String>(
				Request.Method.POST, url, String.class,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if (result != null && callback != null) {
							callback.requestSuccess(result);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						if (callback != null) {
							callback.requestFail(error.getMessage());
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("id", orderItem.getId());
				maps.put("orderid", orderItem.getOrderid());
				maps.put("customizedid", orderItem.getCustomizedid());
				maps.put("goodscolor", orderItem.getGoodscolor());
				maps.put("goodssize", orderItem.getGoodssize());
				maps.put("goodsname", orderItem.getGoodsname());
				maps.put("goodsprice", "" + orderItem.getGoodsprice());
				maps.put("goodscount", "" + orderItem.getGoodscount());
				return maps;
			}
		};
		LJJApplication.mQueue.add(operateOrderItemRequest);
	}

	/**
	 * 操作定制接口上传到服务器
	 * 
	 * @param customized
	 * @param url
	 * @param callback
	 */
	public static void operatedCustomized(final LJJCustomized customized,
			final String url, final RequestCallBack callback) {
		GsonRequest<String> operatedCustomizedRequest = new GsonRequest<String>(
				Request.Method.POST, url, String.class,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// Unlike the order methods, a null response is reported through
						// requestFail with a null warning, so the caller is told of every outcome.
						if (result != null && callback != null) {
							callback.requestSuccess(result);
						} else if (callback != null) {
							callback.requestFail(result);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						if (callback != null) {
							callback.requestFail(error.getMessage());
						}
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				// The id key is sent only when the customization already has one; all other keys
				// are always present.
				if (customized.getId() != null) {
					maps.put("id", customized.getId());
				}
				maps.put("designerid", customized.getDesignerid());
				maps.put("goodsid", customized.getGoodsid());
				maps.put("description", customized.getDescription());
				maps.put("color", customized.getColor());
				maps.put("saledcount", "" + customized.getSaledcount());
				maps.put("likecount", "" + customized.getLikecount());
				maps.put("type", "" + customized.getType());
				maps.put("saleprice", "" + customized.getSaleprice());
				maps.put("costprice", "" + customized.getCostprice());
				maps.put("isfreeshaped", "" + customized.getIsfreeshaped());
				maps.put("freeshapedprice", ""
						+ customized.getFreeshapedprice());
				maps.put("customizedcount", "" + customized.getCustomizedcount());
				maps.put("customizedstate", ""+customized.getCustomizedstate());
				return maps;
			}
		};
		LJJApplication.mQueue.add(operatedCustomizedRequest);
	}

	/**
	 * 操作定制接口上传到服务器
	 * 
	 * @param customizedItem
	 * @param url
	 * @param callback
	 */
	public static void operatedCustomizedItem(
			final LJJCustomizedItem customizedItem, final String url,
			final RequestCallBack callback) {
		GsonRequest<String> operatedCustomizedItemRequest = new GsonRequest<String>(
				Request.Method.POST, url, String.class,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// A null response goes to requestFail with a null warning, as in
						// operatedCustomized.
						if (result != null && callback != null) {
							callback.requestSuccess(result);
						} else if (callback != null) {
							callback.requestFail(result);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						if (callback != null) {
							callback.requestFail(error.getMessage());
						}
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				// As with customizations, id is left out when null. The remark is joined with "",
				// so a null remark is sent as the text "null".
				if (customizedItem.getId() != null) {
					maps.put("id", customizedItem.getId());
				}
				maps.put("customizedid", customizedItem.getCustomizedid());
				maps.put("picurl", customizedItem.getPicurl());
				maps.put("sourceurl", customizedItem.getSourceurl());
				maps.put("location", customizedItem.getLocation());
				maps.put("remark", "" + customizedItem.getRemark());
				return maps;
			}
		};
		LJJApplication.mQueue.add(operatedCustomizedItemRequest);
	}

	/**
	 * 操作收藏接口上传到服务器
	 * 
	 * @param collection
	 * @param url
	 * @param callback
	 */
	public static void operatedCollection(final LJJCollections collection,
			final String url, final RequestCallBack callback) {
		GsonRequest<String> operatedCollectionRequest = new GsonRequest<String>(
				Request.Method.POST, url, String.class,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if (result != null && callback != null) {
							callback.requestSuccess(result);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						if (callback != null) {
							callback.requestFail(error.getMessage());
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				// The collection id is joined with "", so it is sent as "null" when absent. The
				// user id again comes from AppState.currentUser at send time.
				maps.put("id", "" + collection.getId());
				maps.put("userid", AppState.currentUser.getId());
				maps.put("customizedid", collection.getCustomizedid());
				maps.put("collectionstype", "" + collection.getCollectionstype());
				return maps;
			}
		};
		LJJApplication.mQueue.add(operatedCollectionRequest);
	}

	/**
	 * view添加弹跳，150ms添加完
	 * @param view
	 */
	public static void addAnimation(View view) {
		// Scales the view on both axes at once through the vaules keyframes: it starts at 0.6 of
		// its size, overshoots to 1.25, then settles at 1.0 and stays there.
		AnimatorSet mAnimatorSet = new AnimatorSet();
		mAnimatorSet
				.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
						ObjectAnimator.ofFloat(view, "scaleY", vaules));
		// 500 * 3 / 10 is integer math giving 150 ms, split evenly over the eleven gaps between
		// the twelve keyframes, about 13.6 ms per step.
		mAnimatorSet.setDuration(500 * 3 / 10).start();
	}
	
	/**
	 * 创建orderSn
	 * @param type
	 * @return
	 */
	public static String createOrderSn(String type) {

		// Builds six date digits, then two random digits, then the type padded to two characters,
		// then two more random digits. For example, type "3" with draws 07 and 42 gives the date
		// digits followed by "070342". The type must be non-null, and a type longer than two
		// characters is appended unpadded, which lengthens the result.
		StringBuffer sb = new StringBuffer();
		sb.append(new SimpleDateFormat("yyMMdd").format(new Date()));
		sb.append(randomNumber());
		if (type.length() == 1) {
			sb.append("0");
		}
		sb.append(type);
		sb.append(randomNumber());
		return sb.toString();
	}

	/**
	 * 随机产生00~99之间的数，且为字符串。
	 * @return
	 */
	private static String randomNumber() {

		// Math.random returns values in [0, 1), so the product truncates to 0..99. Values below 10
		// get a leading zero, so 7 becomes "07" and every draw is two characters.
		int num = (int) (Math.random() * 100);
		return (num < 10 ? "0" + num : "" + num);
	}
	
	/**
	 * 用户退出
	 */
	public static void setLogOut(Context context) {

		// The cleared email is sent before anything is reset. updateUserInfo keeps the user object
		// it is given, so nulling AppState.currentUser below does not affect the pending request,
		// and the null callback means its result is ignored.
		AppState.currentUser.setEmail("");
		AppRequest.updateUserInfo(AppState.currentUser, null);
		SharedPreferences spf = context.getSharedPreferences(
				"velrira_share.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// Putting null removes the stored userId, and commit writes synchronously, so the saved
		// login is gone before the in-memory state is reset.
		editor.putString("userId", null);
		editor.commit();
		// From here on, code that reads AppState.currentUser, such as addOrder and
		// operatedCollection, must not run until a user logs in again.
		AppState.isLogin = false;
		AppState.currentUser = null;
	}
	
	/**
	 * 网络请求接口回调
	 * 
	 */
	public interface RequestCallBack {
		/**
		 * 请求成功
		 * 
		 * @param uploadUrl
		 */
		public void requestSuccess(String uploadUrl);

		/**
		 * 请求失败
		 * 
		 * @param warning
		 */
		public void requestFail(String warning);
	}
}
