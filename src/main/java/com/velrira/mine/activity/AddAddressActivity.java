/*
 * Screen that creates or edits a delivery address. onCreate reads an optional title and an
 * optional address from the intent. A non-null address switches to edit mode: the fields are
 * prefilled, and saving later posts to the update endpoint with the address id. onClick checks the
 * four text fields in order and stops at the first blank one; only when all are filled does
 * saveAddress post them with the current user's id. A reply containing the success text returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.velrira.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.velrira.bean.LJJAddress;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加、修改收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

	private NavigateBar mNavigateBar;
	private EditText edtName;
	private EditText edtPhone;
	private EditText edtAddress;
	private EditText edtDetailAddress;
	private CheckBox chbDefault;
	private Button btnSave;
	/**
	 * Navigation bar title. Falls back to the add-address string when the caller passes none.
	 */
	private String title;
	/**
	 * 要修改的地址，添加时为null
	 */
	private LJJAddress address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		title = getIntent().getStringExtra("title");
		if (title == null) {
			title = getString(R.string.add_address);
		}
		// A missing extra leaves this null, which selects add mode for both the form and the
		// endpoint.
		address = (LJJAddress) getIntent().getSerializableExtra("address");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.add_address_navigate_bar);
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

		edtName = (EditText) findViewById(R.id.add_address_name);
		edtPhone = (EditText) findViewById(R.id.add_address_phone_number);
		edtAddress = (EditText) findViewById(R.id.add_address_address);
		edtDetailAddress = (EditText) findViewById(R.id.add_address_detail_address);
		chbDefault = (CheckBox) findViewById(R.id.add_address_is_default);
		btnSave = (Button) findViewById(R.id.add_address_save);
		btnSave.setOnClickListener(this);

		// 修改地址时显示原有信息
		if (address != null) {
			edtName.setText(address.getReceiver());
			edtPhone.setText(address.getReceiverphone());
			edtAddress.setText(address.getAddress());
			edtDetailAddress.setText(address.getDetailaddress());
			// isdefault is stored as 1 or 0, and any value other than 1 shows as unchecked.
			chbDefault.setChecked(address.getIsdefault() == 1);
		}
	}

	@Override
	public void onClick(View v) {
		// Input is trimmed, so whitespace-only input counts as empty. The first empty field in the
		// order name, phone, region, detail is the only one reported.
		if (edtName.getText().toString().trim().length() == 0) {
			showToast("请输入收货人姓名");
		} else if (edtPhone.getText().toString().trim().length() == 0) {
			showToast("请输入收货人手机号码");
		} else if (edtAddress.getText().toString().trim().length() == 0) {
			showToast("请输入所在地区");
		} else if (edtDetailAddress.getText().toString().trim().length() == 0) {
			showToast("请输入详细地址");
		} else {
			saveAddress();
		}
	}

	/**
	 * 提交地址到服务端：新地址添加，已有地址修改
	 */
	private void saveAddress() {
		String url;
		if (address == null) {
			url = "http://203.0.113.10/VelriRaServer/ljjAddress/addAddress.do";
		} else {
			url = "http://203.0.113.10/VelriRaServer/ljjAddress/updateAddress.do";
		}
		GsonRequest<String> saveAddressRequest = new GsonRequest<String>(Method.POST, url, String.class,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				// Success is judged only by whether the reply contains the success text. Any other
				// reply, including null, shows the failure toast and keeps the screen open so the
				// user can retry.
				if (result != null && result.contains("成功")) {
					showToast("保存地址成功");
					// RESULT_OK tells the opening screen that an address was saved, and is set
					// before finish closes this one.
					setResult(RESULT_OK);
					finish();
				} else {
					showToast("保存地址失败");
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server errors are logged and reported, and the screen stays open with
				// the input intact.
				Log.e(getClass().getName(), error.toString());
				AppRequest.networkErrorWarning(AddAddressActivity.this);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley reads this map when it builds the POST body. The field values are
				// therefore taken as they stand at send time, trimmed the same way they were
				// checked.
				Map<String, String> map = new HashMap<String, String>();
				if (address != null) {
					// Only edit mode sends the address id.
					map.put("id", address.getId());
				}
				// Relies on a logged-in user, since AppState.currentUser supplies the owner id.
				map.put("userid", AppState.currentUser.getId());
				map.put("receiver", edtName.getText().toString().trim());
				map.put("receiverphone", edtPhone.getText().toString().trim());
				map.put("address", edtAddress.getText().toString().trim());
				map.put("detailaddress", edtDetailAddress.getText().toString().trim());
				// The checkbox maps to "1" when checked and "0" otherwise, matching how
				// getIsdefault is read when prefilling.
				map.put("isdefault", chbDefault.isChecked() ? "1" : "0");
				return map;
			}
		};
		LJJApplication.mQueue.add(saveAddressRequest);
	}
}
