/*
 * Runs a daily prize wheel. A Timer blinks the light image every ONE_WHEEL_TIME through a Handler,
 * and tapping the pointer spins it to the slot held in angle, a degree value fetched from the
 * server. When a spin ends, the prize for that slot is shown and the next result is fetched. Slots
 * 0, 180 and 240 then offer an address picker, while slots 60 and 300 are posted straight to the
 * server. startDegree and angle carry over between spins, so each spin starts where the last one
 * stopped.
 */
package com.velrira.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJAddress;
import com.velrira.mine.activity.AddressManageActivity;
import com.velrira.mine.activity.SignActivity;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.DialogInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class DayDayWinFragment extends BaseFragment implements
		View.OnClickListener {

	private LinearLayout btnSign;
	private ImageView lightIv;
	private boolean lightsOn = true;
	private ImageView pointIv;
	private static final long ONE_WHEEL_TIME = 500;
	private int startDegree = 0;
	/**
	 * One entry is picked at random as the number of full turns in a spin. Each turn lasts
	 * ONE_WHEEL_TIME, so a spin takes 2500 to 7500 ms.
	 */
	private int[] laps = { 5, 7, 10, 15 };
	/**
	 * This is the degree of the slot the next spin stops on. Divided by 60 it indexes lotteryStr,
	 * so 120 maps to index 2, the no-prize entry. 120 is also the fallback whenever the server
	 * gives nothing.
	 */
	private int angle = 120;
	private LJJAddress address;
	private Timer timer;
	private String[] lotteryStr = { "索尼PSP", "10元红包", "谢谢参与", "DNF钱包", "OPPO MP3",
			"5元红包" };
	/**
	 * The Timer thread only posts message 0, so every visibility change happens here on the looper
	 * the Handler was created with.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (lightsOn) {
					lightIv.setVisibility(View.INVISIBLE);
					lightsOn = false;
				} else {
					lightIv.setVisibility(View.VISIBLE);
					lightsOn = true;
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_dayday_win, null);
		initView(contentView);
		return contentView;
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// name is taken before requestDatas replaces angle with the next result, so it names
			// the slot the pointer just stopped on.
			String name = lotteryStr[(angle / 60)];
			ToastUtil.showShortToast(getActivity(), name);
			requestDatas();
			// This re-enables the pointer that the click handler disabled, so a new spin can only
			// begin once this one has ended.
			pointIv.setClickable(true);
			if (angle == 120) {
				// no prize
			} else if (angle == 0 || angle == 180 || angle == 240) {
				final DialogInfo dialog = new DialogInfo(getActivity(), "中奖信息",
						"恭喜您中奖了，奖品为" + name + "一个！您是否领取奖品？");
				dialog.getBtnOk().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dimiss();
						Intent intent = new Intent(getActivity(),
								AddressManageActivity.class);
						intent.putExtra("isGet", true);
						intent.putExtra("title", "选择收货地址");
						// Request code 114 is the one matched in onActivityResult.
						getActivity().startActivityForResult(intent, 114);
					}
				});
				dialog.getBtnCancle().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dimiss();
							}
						});
			} else {
				addAwardToServer(name);
			}
		}

	};

	protected void addAwardToServer(final String win) {
		GsonRequest<String> addAwardDatasRequest = new GsonRequest<String>(
				Method.POST,
				"http://203.0.113.1/AppServer/ljjAward/addAward.do",
				String.class, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						ToastUtil.showShortToast(getActivity(), result);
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
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AppState.currentUser.getId());
				map.put("actionid", "");
				map.put("award", win);
				// Without a chosen address both receiver fields are sent empty. Otherwise the
				// phone field joins receiver name and phone, and the address field joins address
				// and detail, each with a space.
				map.put("receivephone", address == null ? "" : address
						.getReceiver() + " " + address.getReceiverphone());
				map.put("receiveaddress", address == null ? "" : address
						.getAddress() + " " + address.getDetailaddress());
				map.put("prices", "0");
				map.put("remark", AppState.currentUser.getShowName());
				return map;
			}
		};
		LJJApplication.mQueue.add(addAwardDatasRequest);
	}

	private void initView(View contentView) {
		btnSign = (LinearLayout) contentView.findViewById(R.id.dayday_win_sign);
		btnSign.setOnClickListener(this);
		lightIv = (ImageView) contentView.findViewById(R.id.light);
		pointIv = (ImageView) contentView.findViewById(R.id.point);
		flashLights();
		pointIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppState.isLogin) {
					ToastUtil.showShortToast(getActivity(),
							getString(R.string.please_login));
				} else {
					// getIsleaguer serves as the count of spins already taken, and a spin is
					// allowed while it is below 3. With 0 taken, the toast says 2 remain after
					// this spin. The fourth tap is refused before any spin starts.
					int number = AppState.currentUser.getIsleaguer();
					if (number < 3) {
						AppState.currentUser.setIsleaguer(number + 1);
						AppRequest
								.updateUserInfo(AppState.currentUser, null);
						ToastUtil.showShortToast(getActivity(), "您还有"
								+ (2 - number) + "次摇奖机会");
					}else{
						ToastUtil.showShortToast(getActivity(), "您今天摇奖机会已用完，请明天再来。");
						return;
					}
					pointIv.setClickable(false);
					int lap = laps[(int) (Math.random() * 4)];
					// Adding 360 - startDegree to the full laps makes the end angle, mod 360,
					// equal angle. For example, from startDegree 120 with lap 7 and angle 180, the
					// increase is 2520 + 240 + 180 = 2940, and the end of 3060 is 180 mod 360.
					int increaseDegree = lap * 360 + (360 - startDegree) + angle;
					RotateAnimation rotateAnimation = new RotateAnimation(
							startDegree, startDegree + increaseDegree,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.51f);
					// The next spin starts where this one stops. setFillAfter keeps the pointer
					// drawn at that end angle between spins.
					startDegree = angle;
					// In integer division angle / 360 is 0 for any angle under 360, so the
					// duration is lap times 500 ms, e.g. 3500 ms for 7 laps.
					long time = ONE_WHEEL_TIME * (angle / 360 + lap);
					rotateAnimation.setDuration(time);
					rotateAnimation.setFillAfter(true);
					rotateAnimation.setInterpolator(getActivity(),
							android.R.anim.accelerate_decelerate_interpolator);
					rotateAnimation.setAnimationListener(animationListener);
					pointIv.startAnimation(rotateAnimation);
				}
			}
		});
	}

	@Override
	public void requestDatas() {

		GsonRequest<String> getWinRequest = new GsonRequest<String>(
				Method.POST, "http://203.0.113.1/AppServer/ljjAward/getWin.do",
				String.class, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if (result != null) {
							// The response body is read as the degree of the next winning slot. A
							// null body or a network error falls back to 120.
							angle = Integer.valueOf(result);
						} else {
							angle = 120;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						angle = 120;
					}
				});
		LJJApplication.mQueue.add(getWinRequest);

	}

	private void flashLights() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		// The first blink runs at once and then repeats every ONE_WHEEL_TIME. A new Timer is made
		// on each onCreateView and cancelled in onDestroyView, so the blinking stops with the
		// view.
		timer.schedule(task, 0, ONE_WHEEL_TIME);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timer.cancel();
	}

	@Override
	public void onClick(View v) {
		if (!AppState.isLogin) {
			ToastUtil.showShortToast(getActivity(),
					getString(R.string.please_login));
		} else {
			Intent intent = new Intent(getActivity(), SignActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(getClass().getSimpleName(),
				"requestCode=" + requestCode + " resultCode=" + resultCode);
		switch (requestCode) {
		case 114:
			if (resultCode == Activity.RESULT_OK) {
				// The chosen address is stored before the post so that getParams sends it, and it
				// stays set for later prize posts.
				address = (LJJAddress) data.getSerializableExtra("address");
				// angle已被下一次抽奖结果覆盖，转盘停在startDegree，即本次所中的奖品
				addAwardToServer(lotteryStr[(startDegree / 60)]);
			}
			break;
		}
	}
}
