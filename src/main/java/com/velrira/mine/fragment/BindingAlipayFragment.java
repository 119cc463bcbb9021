/*
 * Lets the user bind an Alipay account. onClick validates the two trimmed fields, then addBankcard
 * posts them with the current user's id through the shared Volley queue. When the response
 * contains the success word, the host activity gets RESULT_OK and is closed. Any other response
 * shows a failure toast, including an empty body that arrives as null. Network errors show the
 * app's network warning. The endpoint is the same one the bank-card screen uses, and the type
 * parameter tells the two apart.
 */
package com.velrira.mine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定支付宝账号
 */
public class BindingAlipayFragment extends BaseFragment implements View.OnClickListener {

	private EditText edtAccount;
	private EditText edtName;
	private Button btnOk;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_binding_alipay, null);
		initView(contentView);
		return contentView;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View contentView) {
		edtAccount = (EditText) contentView.findViewById(R.id.binding_alipay_account);
		edtName = (EditText) contentView.findViewById(R.id.binding_alipay_name);
		btnOk = (Button) contentView.findViewById(R.id.binding_alipay_click_ok);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String account = edtAccount.getText().toString().trim();
		String name = edtName.getText().toString().trim();
		if (account.length() == 0) {
			ToastUtil.showShortToast(getActivity(), "请输入您的支付宝账号");
		} else if (name.length() == 0) {
			ToastUtil.showShortToast(getActivity(), "请输入支付宝账号的真实姓名");
		} else {
			addBankcard(account, name);
		}
	}

	/**
	 * 提交支付宝账号到服务端
	 */
	private void addBankcard(final String account, final String name) {
		// The body is read as plain text: GsonRequest returns the raw string for String.class, or
		// null when the body is blank.
		GsonRequest<String> addBankcardRequest = new GsonRequest<String>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjBankcard/addBankcard.do", String.class,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				// Success is judged only by the body containing the success word.
				if (result != null && result.contains("成功")) {
					ToastUtil.showShortToast(getActivity(), "绑定支付宝成功");
					// RESULT_OK reaches the starting activity through onActivityResult, telling it
					// a binding was added.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					ToastUtil.showShortToast(getActivity(), "绑定支付宝失败");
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
				Map<String, String> map = new HashMap<String, String>();
				// The user is read at send time, so AppState.currentUser must be set before
				// submitting.
				map.put("userid", AppState.currentUser.getId());
				map.put("type", "alipay");
				map.put("account", account);
				map.put("name", name);
				return map;
			}
		};
		LJJApplication.mQueue.add(addBankcardRequest);
	}
}
