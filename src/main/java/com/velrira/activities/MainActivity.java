/*
 * Builds the app's main screen: a four-page ViewPager of fragments with a matching row of tab
 * labels, kept in step by selector(). On start it enables the push and update agents and restores
 * a saved user through autoLogin. It uploads photos returned by other screens and refreshes the
 * "mine" page. The shared AppState.currentUser is read and changed by the login, upload and
 * display paths, and updateShow() assumes it is already set. When the "isSignWarn" preference is
 * on, each refresh asks the server whether today's sign-in exists and offers to open SignActivity
 * if not.
 */
package com.velrira.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJSign;
import com.velrira.bean.LJJUser;
import com.velrira.customized.CustomizedFragment;
import com.velrira.customizedgroup.CustomizedGroupFragment;
import com.velrira.home.HomeFragment;
import com.velrira.mine.MineFragment;
import com.velrira.mine.activity.SignActivity;
import com.velrira.utils.Base64Util;
import com.velrira.utils.Bimp;
import com.velrira.utils.BitmapUtil;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.utils.SystemUtil;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.DialogInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Positions shared by mFragments, tabMenus and the pager; INDEX_MINE is used to cast back to
	 * MineFragment, so it must match the order in initFragments.
	 */
	public final static int INDEX_HOME = 0;
	public final static int INDEX_CLASSIFY = 1;
	public final static int INDEX_CUSTOMIED = 2;
	public final static int INDEX_MINE = 3;

	/**
	 * Filled in initView in the same order as the fragments, so index i in one always matches page
	 * i in the other.
	 */
	private TextView[] tabMenus = new TextView[4];
	/**
	 * Tab last highlighted by selector, so the next call can clear it; starts at INDEX_HOME.
	 */
	private int currentTab = 0;
	/**
	 * Day-level format with no leading zeros on month or day. It is used both for the sign-date
	 * request parameter and for comparing the user's update time with today.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	/**
	 * Time of the last back press that only showed the exit hint; 0 until the first press.
	 */
	private long oneTime = 0L;
	private List<BaseFragment> mFragments;
	private ViewPager viewPager;
	private FragmentPagerAdapter fragmentAdapter;
	private SharedPreferences spf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_content);
		
		// 设置沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		//激活状态栏
		tintManager.setStatusBarTintEnabled(true);
		//激活导航栏
		tintManager.setNavigationBarTintEnabled(true);
		
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));

		//初始化友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Turns on push, switches off its debug mode, then reports app start.
		mPushAgent.enable();
		mPushAgent.setDebugMode(false);
		mPushAgent.onAppStart();
		
		// Resets the update agent's options to defaults before running its check.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(this);
		initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 2002, 2003, 2000, 111 and 112 are handled here. Any other code is handed
		// to every fragment.
		if (requestCode == 2002) {
			if (resultCode == RESULT_OK) {
				// Calls SystemUtil.ImageCut with the captured file as source, photo.jpg in the
				// app's external files folder as target, and size arguments of 200 by 200.
				SystemUtil.ImageCut(
						MainActivity.this,
						Uri.fromFile(new File(SystemUtil.FILE_FULL_PATH)),
						Uri.fromFile(new File(getExternalFilesDir(null)
								.getAbsolutePath() + "/photo.jpg")), 200, 200);
			}
		} else if (requestCode == 2003) {
			if (resultCode == RESULT_OK) {
				try {
					Bitmap bm = Bimp.revitionImageSize(getExternalFilesDir(
							null).getAbsolutePath() + "/photo.jpg");
					// A corner radius of half the width makes a square image fully round; a 200 px
					// image gets radius 100.
					bm = BitmapUtil.toRoundCorner(bm, bm.getWidth() / 2);
					// The timestamp gives each upload a fresh name, so the new photo URL differs
					// from the old one.
					final String fileName = "photo" + System.currentTimeMillis()
							+ ".jpg";
					String image = Base64Util.encode(BitmapUtil
							.changeBimpToByte(bm, false));
					AppRequest.uploadImage(this, AppState.currentUser.getId(),
							fileName, image, new AppRequest.RequestCallBack() {

								@Override
								public void requestSuccess(String result) {
									// Only after the upload succeeds is the stored path set to
									// "<userId>/<fileName>". updateUserInfo then sends it to the
									// server and refreshes the display.
									AppState.currentUser.setPhotourl(""
											+ AppState.currentUser.getId()
											+ "/" + fileName);
									updateUserInfo();
								}

								@Override
								public void requestFail(String result) {
								}
							});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 2000) {
			if (resultCode == RESULT_OK) {
				// This path expects the caller to return an already Base64-encoded image in the
				// "data" extra.
				String image = data.getStringExtra("data");
				final String fileName = "photo" + System.currentTimeMillis()
						+ ".jpg";
				AppRequest.uploadImage(this, AppState.currentUser.getId(),
						fileName, image, new AppRequest.RequestCallBack() {

							@Override
							public void requestSuccess(String result) {
								AppState.currentUser.setPhotourl(""
										+ AppState.currentUser.getId() + "/"
										+ fileName);
								updateUserInfo();
							}

							@Override
							public void requestFail(String result) {
							}
						});
			}
		} else if (requestCode == 111 || requestCode == 112) {
			if (resultCode == RESULT_OK) {
				String image = data.getStringExtra("data");
				if (image != null) {
					// Uploads under the fixed name photo.jpg with no context, so the user's photo
					// path is not changed. Only the display is refreshed.
					AppRequest.uploadImage(null, AppState.currentUser.getId(),
							"photo.jpg", image, new AppRequest.RequestCallBack() {

								@Override
								public void requestSuccess(String result) {
									updateShow();
								}

								@Override
								public void requestFail(String result) {
								}
							});
				} else {
					// With no image returned there is nothing to upload, but the display is still
					// refreshed.
					updateShow();
				}
			}
		} else {
			for (BaseFragment fragment : mFragments) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {

		if (AppState.currentUser != null) {

			// Puts the push registration ID into the user's email field before the whole user
			// object is sent.
			AppState.currentUser
					.setEmail(UmengRegistrar.getRegistrationId(this));
			AppRequest.updateUserInfo(AppState.currentUser,
					new AppRequest.RequestCallBack() {

						@Override
						public void requestSuccess(String result) {
							if (result != null) {
								// The display is refreshed only when the server returns a body.
								updateShow();
							}
						}

						@Override
						public void requestFail(String result) {

						}
					});
		}
	}

	/**
	 * 更新显示状态
	 */
	private void updateShow() {
		// This works only because setOffscreenPageLimit keeps MineFragment and its views alive
		// even when its page is not shown.
		ImageView iv = ((MineFragment) mFragments.get(INDEX_MINE)).userPhoto;
		LJJApplication.mFinalBitmap
				.display(
						iv,
						"http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="
								+ AppState.currentUser.getPhotourl());
		((MineFragment) mFragments.get(INDEX_MINE)).setLoginUserInfo();


		// The sign reminder is on unless the preference has been saved as false.
		boolean isWarn = spf.getBoolean("isSignWarn", true);
		if(isWarn){
			requestIsSign();
		}
		
		// If the user was last updated on a day other than today, isleaguer is reset to 0 in
		// memory.
		if (!sdf.format(AppState.currentUser.getUpdatedtime()).equals(
				sdf.format(new Date()))) {
			AppState.currentUser.setIsleaguer(0);
		}
	}
	
	/**
	 * 请求今天是否需要签到
	 */
	private void requestIsSign() {
		// 实例化连接
		GsonRequest<LJJSign> isSignRequest = new GsonRequest<LJJSign>(
				Request.Method.POST,
				"http://203.0.113.10/AppServer/ljjSign/getBySignDate.do",
				LJJSign.class,
				new Response.Listener<LJJSign>() {

					@Override
					public void onResponse(LJJSign sign) {
						// A null sign means the server has no sign-in for this user and date. The
						// dialog offers to open SignActivity; cancel just closes it.
						if (sign == null) {
							final DialogInfo di = new DialogInfo(
									MainActivity.this, "提醒签到", "您今天还没有签到，是否去签到？");
							di.getBtnCancle().setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											di.dimiss();
										}
									});
							di.getBtnOk().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(MainActivity.this,SignActivity.class);
									startActivity(intent);
									di.dimiss();
								}
							});
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sends the current user ID and today's date in sdf format; both need
				// AppState.currentUser to be non-null.
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", AppState.currentUser.getId());
				maps.put("signdate", sdf.format(new Date()));
				return maps;
			}

		};
		// 发送请求
		LJJApplication.mQueue.add(isSignRequest);
	}

	/**
	 * 初始化对象
	 */
	private void initView() {
		
		// Same preferences file and MODE_PRIVATE that hold "userId" and "isSignWarn".
		spf = this.getSharedPreferences("velrira_share.xml", MODE_PRIVATE);
		String userId = spf.getString("userId", null);
		// Auto-login runs only for a saved ID when nobody is logged in yet. It is asynchronous, so
		// the UI set up below does not wait for it.
		if (AppState.currentUser == null && userId != null) {
			autoLogin(userId);
		}
		
		tabMenus[0] = (TextView) findViewById(R.id.tv_main_tab_home);
		tabMenus[1] = (TextView) findViewById(R.id.tv_main_tab_classify);
		tabMenus[2] = (TextView) findViewById(R.id.tv_main_tab_customized);
		tabMenus[3] = (TextView) findViewById(R.id.tv_main_tab_mine);

		viewPager = (ViewPager) findViewById(R.id.main_viewpage);
		for (int i = 0; i < tabMenus.length; i++) {
			tabMenus[i].setOnClickListener(new MyOnClickListener(i));
		}
		
		// Must run before selector, which uses mFragments and viewPager.
		initFragments();
		selector(MainActivity.INDEX_HOME);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragments() {

		mFragments = new ArrayList<BaseFragment>();
		mFragments.add(new HomeFragment());
		mFragments.add(new CustomizedFragment());
		mFragments.add(new CustomizedGroupFragment());
		mFragments.add(new MineFragment());

		fragmentAdapter = new LJJFragmentPageAdapter(
				getSupportFragmentManager(), mFragments);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(this);
		// A limit of 4 with four pages keeps every fragment alive, so none is destroyed when the
		// user switches tabs.
		viewPager.setOffscreenPageLimit(4);
	}

	/**
	 * Remembers its tab index so a click selects that page.
	 */
	class MyOnClickListener implements View.OnClickListener {

		int i;

		public MyOnClickListener(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			selector(i);
		}
	}

	/**
	 * 自动登录
	 * 
	 * @param userId
	 */
	public void autoLogin(final String userId) {
		// 实例化连接
		GsonRequest<LJJUser> autoLoginRequest = new GsonRequest<LJJUser>(
				Request.Method.POST,
				"http://203.0.113.10/AppServer/ljjUser/autoLogin.do",
				LJJUser.class,
				new Response.Listener<LJJUser>() {

					@Override
					public void onResponse(LJJUser user) {
						// On a non-null user, fills the login state, refreshes the "mine" page and
						// shows a success toast. A null user or a network error is silently
						// ignored.
						if (user != null) {
							AppState.isLogin = true;
							AppState.currentUser = user;
							updateShow();
							((MineFragment) mFragments.get(INDEX_MINE)).setLoginUserInfo();
							ToastUtil.showShortToast(MainActivity.this,
									getString(R.string.login_success));
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", userId);
				return maps;
			}

		};
		// 发送请求
		LJJApplication.mQueue.add(autoLoginRequest);
	}

	/**
	 * 选中状态改变
	 * 
	 * @param i
	 */
	public void selector(int i) {

		// Clears the old tab before marking the new one, so only one label is highlighted. Then it
		// jumps the pager without animation and calls bringToFront on the fragment.
		tabMenus[currentTab].setSelected(false);
		tabMenus[currentTab].setTextColor(getResources().getColor(
				R.color.tab_textcolor));
		tabMenus[i].setSelected(true);
		tabMenus[i].setTextColor(getResources().getColor(
				R.color.tab_textcolor_light));
		currentTab = i;
		viewPager.setCurrentItem(i,false);
		mFragments.get(i).bringToFront();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes go through the same path as tab clicks, keeping labels and pages in step.
		selector(position);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started from here, including SignActivity, slides in from the right.
		overridePendingTransition(R.anim.transition_right_in,
				R.anim.transition_left_out);
	}

	@Override
	public void onBackPressed() {
		// Two presses less than 2000 ms apart exit. For example, a press at 10000 ms stores that
		// time and shows the hint, and a press at 11500 ms (1500 ms later) finishes the activity.
		if (System.currentTimeMillis() - oneTime < 2000) {
			finish();
		} else {
			ToastUtil.showShortToast(this, "再按一次返回键退出");
			oneTime = System.currentTimeMillis();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume and pause to the analytics agent so it can track time on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		super.finish();
	}
}
