/*
 * Lets the user bind a bank card. onClick checks the card number, holder name, bank and branch in
 * that order, then addBankcard posts them through the shared Volley queue. The request carries
 * type bank and the extra bank and leafbank fields. It goes to the same endpoint as the Alipay
 * screen, and the number and holder fill the same account and name keys. A response containing the
 * success word sets RESULT_OK and finishes the host activity. Anything else shows a failure toast,
 * and network errors show the app's warning.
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
 * 绑定银行卡
 */
public class BindingBankFragment extends BaseFragment implements View.OnClickListener {

	private EditText edtNumber;
	private EditText edtHoldName;
	private EditText edtWhichBank;
	private EditText edtWhichLeaf;
	private Button btnSubmit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_binding_bank, null);
		initView(contentView);
		return contentView;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View contentView) {
		edtNumber = (EditText) contentView.findViewById(R.id.binding_bank_number);
		edtHoldName = (EditText) contentView.findViewById(R.id.binding_bank_hold_name);
		edtWhichBank = (EditText) contentView.findViewById(R.id.binding_bank_which_bank);
		edtWhichLeaf = (EditText) contentView.findViewById(R.id.binding_bank_which_leaf);
		btnSubmit = (Button) contentView.findViewById(R.id.binding_bank_click_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String number = edtNumber.getText().toString().trim();
		String holdName = edtHoldName.getText().toString().trim();
		String whichBank = edtWhichBank.getText().toString().trim();
		String whichLeaf = edtWhichLeaf.getText().toString().trim();
		if (number.length() == 0) {
			ToastUtil.showShortToast(getActivity(), "请输入您的银行卡号");
		} else if (holdName.length() == 0) {
			ToastUtil.showShortToast(getActivity(), "请输入持卡人姓名");
		} else if (whichBank.length() == 0) {
			ToastUtil.showShortToast(getActivity(), "请输入开户银行");
		} else if (whichLeaf.length() == 0) {
			ToastUtil.showShortToast(getActivity(), "请输入开户支行");
		} else {
			addBankcard(number, holdName, whichBank, whichLeaf);
		}
	}

	/**
	 * 提交银行卡信息到服务端
	 */
	private void addBankcard(final String number, final String holdName,
			final String whichBank, final String whichLeaf) {
		// The response is handled as raw text; a blank body reaches onResponse as null.
		GsonRequest<String> addBankcardRequest = new GsonRequest<String>(Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjBankcard/addBankcard.do", String.class,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				// Success depends only on the success word appearing in the body, whatever else
				// the server returns.
				if (result != null && result.contains("成功")) {
					ToastUtil.showShortToast(getActivity(), "绑定银行卡成功");
					// Signals the calling activity through onActivityResult that a card was added,
					// before this screen closes.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					ToastUtil.showShortToast(getActivity(), "绑定银行卡失败");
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
				// AppState.currentUser must be set by then, or reading its id throws.
				map.put("userid", AppState.currentUser.getId());
				map.put("type", "bank");
				map.put("account", number);
				map.put("name", holdName);
				map.put("bank", whichBank);
				map.put("leafbank", whichLeaf);
				return map;
			}
		};
		// The request runs asynchronously; both listeners are called back later on the main
		// thread.
		LJJApplication.mQueue.add(addBankcardRequest);
	}
}
