/*
 * Lets the user type a feedback message and post it together with their user id. The bar title
 * comes from the "title" Intent extra, so the caller decides what it shows. A blank or
 * whitespace-only entry is refused with a toast. Otherwise a POST is queued, whatever text the
 * server returns is shown as a centred toast, and the input is cleared.
 */
package com.velrira.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.NavigateBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private NavigateBar mNavigateBar;
	private EditText edtFeedBack;
	private Button btnSubmit;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		// Read before initView, which passes it to the navigation bar. It is null when the caller
		// supplies no such extra.
		title = getIntent().getStringExtra("title");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.feedback_navigate_bar);
		mNavigateBar.setTitle(title);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("",new NavigateBar.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						FeedBackActivity.this.finish();
					}
				});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		
		edtFeedBack = (EditText) findViewById(R.id.feedback_input_content);
		btnSubmit = (Button) findViewById(R.id.feedback_submit_feed);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The text is trimmed, so an entry of only spaces counts as empty and is rejected.
		String content = edtFeedBack.getText().toString().trim();
		if (content.length() > 0) {
			uploadMessageToServer();
		} else {
			ToastUtil.showShortToast(FeedBackActivity.this, "请输入您要反馈的信息...");
		}
	}

	/**
	 * 提交信息到服务端
	 */
	private void uploadMessageToServer() {
		GsonRequest<String> addFeedbackDatasRequest = new GsonRequest<String>(Method.POST, "http://203.0.113.10/VelriRaServer/ljjFeedback/addFeedback.do", String.class, 
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Any successful response body is displayed as it is, and the field is cleared
				// whatever the server said about the message.
				showToastCenter(response);
				edtFeedBack.setText("");
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure keeps the typed text, since only the success listener clears it.
				Log.e(getClass().getName(), error.toString());
				AppRequest.networkErrorWarning(FeedBackActivity.this);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The field is read again, and trimmed the same way, when Volley builds the body
				// rather than at click time. Edits made between the tap and the send are what get
				// posted.
				map.put("message",edtFeedBack.getText().toString().trim());
				map.put("userid", AppState.currentUser.getId());
				return map;
			}
		};
		LJJApplication.mQueue.add(addFeedbackDatasRequest);
	}
}
