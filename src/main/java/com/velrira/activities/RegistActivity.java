/*
 * One screen for two flows, chosen by the "title" extra: registration, or password reset when the
 * title equals "忘记密码". onClick requires both fields to be filled and the trimmed password to be at
 * least 6 characters, then calls regist or updatePassword; both post the account and the
 * MD5.getMD5Str hash of the password. A successful registration logs the user in through
 * LoginActivity.setLoginUser and returns RESULT_OK, so the login screen closes too. A successful
 * reset only shows a toast and closes this screen.
 */
package com.velrira.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJUser;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.MD5;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册Activity：手机号、密码注册后直接登录；
 * 标题为"忘记密码"时为该账号设置新密码
 */
public class RegistActivity extends BaseActivity implements OnClickListener {

	private NavigateBar mNavigateBar;
	private EditText edtPhone;
	private EditText edtPwd;
	private Button btnRegist;
	/**
	 * A missing extra gives null, which makes isForget false, so the screen registers.
	 */
	private String title;
	/**
	 * 是否为忘记密码
	 */
	private boolean isForget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		title = getIntent().getStringExtra("title");
		// The constant comes first so that a null title gives false instead of throwing.
		isForget = "忘记密码".equals(title);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.regist_navigate_bar);
		mNavigateBar.setTitle(title);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		edtPhone = (EditText) findViewById(R.id.regist_phone_number);
		edtPwd = (EditText) findViewById(R.id.regist_setting_password);
		btnRegist = (Button) findViewById(R.id.btn_regist);
		btnRegist.setOnClickListener(this);
		if (isForget) {
			// Only the button text changes in reset mode; the fields and the checks stay the same.
			btnRegist.setText(R.string.setting_password);
		}
	}

	@Override
	public void onClick(View v) {
		String account = edtPhone.getText().toString().trim();
		String password = edtPwd.getText().toString().trim();
		if (account.length() == 0 || password.length() == 0) {
			showToast(getString(R.string.account_or_password_not_null));
		} else if (password.length() < 6) {
			showToast(getString(R.string.please_input_more_six_password));
		} else if (isForget) {
			updatePassword(account, password);
		} else {
			regist(account, password);
		}
	}

	/**
	 * 注册，成功后和登录一样保存用户并返回
	 */
	private void regist(final String account, final String password) {
		GsonRequest<LJJUser> registRequest = new GsonRequest<LJJUser>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjUser/regist.do", LJJUser.class,
				new Listener<LJJUser>() {

					@Override
					public void onResponse(LJJUser user) {
						// A null user is taken to mean the account already exists, and the screen
						// stays open.
						if (user == null) {
							showToast("该账号已被注册");
						} else {
							// Uses the same saving as login, so after registering the user is
							// logged in and the userId is stored.
							LoginActivity.setLoginUser(RegistActivity.this, user);
							showToast(getString(R.string.login_success));
							// LoginActivity started this screen with request code 112 and closes
							// itself when it gets RESULT_OK.
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(RegistActivity.this);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("account", account);
				maps.put("password", MD5.getMD5Str(password));
				return maps;
			}
		};
		LJJApplication.mQueue.add(registRequest);
	}

	/**
	 * 忘记密码：为账号设置新密码
	 */
	private void updatePassword(final String account, final String password) {
		GsonRequest<String> updatePasswordRequest = new GsonRequest<String>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjUser/updatePassword.do", String.class,
				new Listener<String>() {

					@Override
					public void onResponse(String result) {
						// The reply must equal "成功" exactly; anything else, including null, shows
						// the failure toast and keeps the screen open so the user can try again.
						if ("成功".equals(result)) {
							showToastCenter("密码设置成功");
							// No result is set, so the login screen, which opened this one with
							// plain startActivity, stays on top.
							finish();
						} else {
							showToastCenter("密码设置失败");
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(RegistActivity.this);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				// Same keys and hashing as regist; only the request path differs.
				maps.put("account", account);
				maps.put("password", MD5.getMD5Str(password));
				return maps;
			}
		};
		LJJApplication.mQueue.add(updatePasswordRequest);
	}
}
