/*
 * Lets a user signed in with an account and password change that password. onClick first rejects
 * users with no account (third-party sign-in). It then checks lengths, compares the old password
 * against the cached user, and compares the new password with its confirmation before calling
 * updatePassword. updatePassword posts the account and the hashed new password. On success it logs
 * the user out and closes the screen. The forgot-password link hands off to RegistActivity
 * instead.
 */
package com.velrira.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.velrira.activities.BaseActivity;
import com.velrira.activities.RegistActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.MD5;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号安全Activity
 */
public class AccountSafeActivity extends BaseActivity implements OnClickListener {
	
	private NavigateBar mNavigateBar;
	/**
	 * 原密码
	 */
	private EditText edtOldPwd;
	/**
	 * 新密码
	 */
	private EditText edtNewPwd;
	/**
	 * 确认新密码
	 */
	private EditText edtCheckPwd;
	/**
	 * 忘记密码,跳转忘记密码Activity
	 */
	private TextView tvForgetPwd;
	/**
	 * 提交修改密码按钮
	 */
	private Button btnCheckSubmit;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);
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
		mNavigateBar = (NavigateBar) findViewById(R.id.account_safe_navigater_bar);
		mNavigateBar.setTitle(R.string.account_safe);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		edtOldPwd = (EditText) findViewById(R.id.account_safe_old_pwd);
		edtNewPwd = (EditText) findViewById(R.id.account_safe_new_pwd);
		edtCheckPwd = (EditText) findViewById(R.id.account_safe_check_pwd);
		tvForgetPwd = (TextView) findViewById(R.id.account_safe_foget_pwd);
		// Opens RegistActivity with the forgot-password title in the "title" extra, so this screen
		// can send a user who no longer knows the old password to that flow.
		tvForgetPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSafeActivity.this,RegistActivity.class);
				intent.putExtra("title", "忘记密码");
				startActivity(intent);
			}
		});
		btnCheckSubmit = (Button) findViewById(R.id.account_safe_check_submit);
		btnCheckSubmit.setOnClickListener(this);
	}
	/**
	 * 监听事件 提交修改密码按钮事件
	 */
	@Override
	public void onClick(View v) {
		// A null account means the current user came in through third-party sign-in and has no
		// local password to change, so the form is never checked.
		if(AppState.currentUser.getAccount()==null){
			showToastCenter("您使用的是第三方验证登录，无法在此修改密码。");
			return ;
		}
		
		// All three inputs are trimmed, so leading and trailing spaces never count toward a
		// password or its length.
		String oldPwd = edtOldPwd.getText().toString().trim();
		String newPwd = edtNewPwd.getText().toString().trim();
		String checkPwd = edtCheckPwd.getText().toString().trim();
		// Each field must hold at least 6 characters after trimming. For example, "abc12" (5)
		// falls to the generic "enter a correct password" toast, and no field is cleared.
		if(oldPwd.length()>= 6 && newPwd.length() >= 6 && checkPwd.length() >= 6){
			// The old password is checked only locally: its MD5 hash must equal the password
			// cached on AppState.currentUser. No request is made, and on mismatch only the
			// old-password field is cleared.
			if(!(MD5.getMD5Str(oldPwd).equals(AppState.currentUser.getPassword()))){
				showToastCenter("原密码错误。");
				edtOldPwd.setText("");
			}else if(!newPwd.equals(checkPwd)){
				showToastCenter("确认新密码错误。");
				edtCheckPwd.setText("");
			}else{
				updatePassword();
			}
		}else {
			showToastCenter("请输入正确密码");
		}
	}
	
	/**
	 * 修改密码
	 */
	protected void updatePassword() {
		// The new password is read from the field again rather than passed in. It is final so the
		// anonymous request can capture it in getParams.
		final String password = edtNewPwd.getText().toString().trim();
		GsonRequest<String> updatePasswordRequest = new GsonRequest<String>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjUser/updatePassword.do", String.class, 
				new Listener<String>() {

					@Override
					public void onResponse(String result) {
						// Success is any non-null parsed response. Logging out right after the
						// change means the user must sign in again with the new password. A null
						// result shows nothing and leaves the screen open.
						if(result != null){
							showToastCenter("修改成功...");
							AppRequest.setLogOut(AccountSafeActivity.this);
							finish();
						}
					}
					
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the form keeps its contents, so the user can resubmit without
						// retyping.
						Log.e(getClass().getName(), error.toString());
						showToastCenter("修改失败...");
					}
				
		}){
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Only the account and the MD5 hash of the new password are sent; the old password
				// never leaves the device.
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("account", AppState.currentUser.getAccount());
				maps.put("password",MD5.getMD5Str(password));
				return maps;
			}
		};
		// The request goes on the application-wide Volley queue, which delivers both callbacks on
		// the main thread, so they may touch views and finish().
		LJJApplication.mQueue.add(updatePasswordRequest);
	}

}
