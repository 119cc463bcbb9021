/*
 * Login screen: it checks that both fields are filled, posts the account and the MD5.getMD5Str
 * hash of the password, and on a returned user saves it with setLoginUser, sets RESULT_OK and
 * closes. "Register" opens RegistActivity for result with request code 112 and passes its success
 * on as this screen's own result. "Forgot password" opens the same activity with the title "忘记密码",
 * which switches it to password reset mode. setLoginUser is package-visible so that registration
 * stores its user the same way.
 */
package com.velrira.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJUser;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.MD5;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录Activity：账号、密码(MD5)登录，成功后保存用户并返回RESULT_OK
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

	private NavigateBar mNavigateBar;
	private EditText edtAccount;
	private EditText edtPwd;
	private Button btnLogin;
	/**
	 * 手机注册
	 */
	private TextView tvRegist;
	/**
	 * 忘记密码
	 */
	private TextView tvForgetPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Both system bars get the nvg_background tint, while the navigate bar below uses
		// nvg_background_two.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.login_navigate_bar);
		mNavigateBar.setTitle(R.string.login);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		// The label is empty, so the button shows only the goto_back drawable set below.
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		edtAccount = (EditText) findViewById(R.id.edt_login_account);
		edtPwd = (EditText) findViewById(R.id.edt_login_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		tvRegist = (TextView) findViewById(R.id.txt_phone_regist);
		tvRegist.setOnClickListener(this);
		tvForgetPwd = (TextView) findViewById(R.id.txt_forget_password);
		tvForgetPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.txt_phone_regist:
			// 注册成功即已登录，onActivityResult中一并返回
			intent = new Intent(this, RegistActivity.class);
			intent.putExtra("title", getString(R.string.regist));
			// Request code 112 must match the check in onActivityResult, or a successful
			// registration will not close this screen.
			startActivityForResult(intent, 112);
			break;
		case R.id.txt_forget_password:
			intent = new Intent(this, RegistActivity.class);
			// This exact text is what RegistActivity.onCreate compares to choose reset mode; both
			// sides must change together. No result is expected, so this screen stays open
			// afterwards.
			intent.putExtra("title", "忘记密码");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, including backing out or swiping out of registration, leaves the
		// login screen open.
		if (requestCode == 112 && resultCode == RESULT_OK) {
			// The result has no extras; callers only look at the result code.
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		final String account = edtAccount.getText().toString().trim();
		// Both values are trimmed, so input made only of spaces counts as empty and surrounding
		// spaces are not hashed.
		final String password = edtPwd.getText().toString().trim();
		if (account.length() == 0 || password.length() == 0) {
			showToast(getString(R.string.account_or_password_not_null));
			return;
		}
		GsonRequest<LJJUser> loginRequest = new GsonRequest<LJJUser>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjUser/login.do", LJJUser.class,
				new Listener<LJJUser>() {

					@Override
					public void onResponse(LJJUser user) {
						// A null body is treated as a rejected login, and the screen stays open
						// for another try.
						if (user == null) {
							showToast("账号或密码错误");
						} else {
							// Saves the user before finishing, so the screen that receives
							// RESULT_OK can read AppState.currentUser at once.
							setLoginUser(LoginActivity.this, user);
							showToast(getString(R.string.login_success));
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Inside the anonymous listener, getClass() is that inner class, so it is
						// what appears as the log tag.
						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(LoginActivity.this);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Uses the account and password read at click time and captured as finals; later
				// edits to the fields do not change a request already queued.
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("account", account);
				// Only the hash goes into the request; the plain password is never sent.
				maps.put("password", MD5.getMD5Str(password));
				return maps;
			}
		};
		LJJApplication.mQueue.add(loginRequest);
	}

	/**
	 * 保存登录用户，并记下userId供下次自动登录
	 */
	static void setLoginUser(Context context, LJJUser user) {
		// The static AppState fields make the user visible to every screen in this process; the
		// stored userId outlives the process for the next launch.
		AppState.currentUser = user;
		AppState.isLogin = true;
		SharedPreferences spf = context.getSharedPreferences(
				"velrira_share.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("userId", user.getId());
		// commit writes synchronously, so the id is stored before the calling screen finishes.
		editor.commit();
	}
}
