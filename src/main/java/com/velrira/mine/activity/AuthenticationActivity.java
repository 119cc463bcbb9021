/*
 * Collects a real name, an ID number and front and back photos of the ID card, then submits them
 * for real-name verification. Tapping either photo stores the side in currentIndex and opens a
 * picker offering camera or album. The picked image comes back through onActivityResult. It is
 * then loaded, shown, marked present and uploaded at once under the user's id. The next button
 * checks the inputs and posts the record, whose photo fields name the same files those uploads
 * wrote. Success opens BindingPayActivity for a result, and an OK from it closes this screen with
 * OK as well.
 */
package com.velrira.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.album.AlbumActivity;
import com.velrira.album.NativeImageLoader;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.utils.Base64Util;
import com.velrira.utils.BitmapUtil;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.utils.SystemUtil;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.NavigateBar;
import com.velrira.widget.SelectPopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证页面
 * 
 */
public class AuthenticationActivity extends BaseActivity implements
		View.OnClickListener {

	private NavigateBar mNavigateBar;
	private EditText edtRealName, edtCertificateNumber;
	private ImageView imgFront, imgBack;
	private Button btnNext;

	/**
	 * Which side the next picked photo belongs to: 0 for front, 1 for back. It is set on each
	 * photo tap and read later, when the image arrives in setImage.
	 */
	private int currentIndex;
	/**
	 * Each flag becomes true only once a bitmap has been shown for that side, and both must be
	 * true before submission is allowed.
	 */
	private boolean isFront, isBack;

	/**
	 * Created anew on every photo tap by selectPhoto.
	 */
	private SelectPopupWindow popupWindow;// 选择图片弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.authentication_navigate_bar);
		mNavigateBar.setTitle(R.string.real_name_authentication);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("",new NavigateBar.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						AuthenticationActivity.this.finish();
					}
				});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		edtRealName = (EditText) findViewById(R.id.authentication_real_name);
		edtCertificateNumber = (EditText) findViewById(R.id.authentication_certificate_number);

		imgFront = (ImageView) findViewById(R.id.authentication_certificate_photo1);
		imgFront.setOnClickListener(this);
		imgBack = (ImageView) findViewById(R.id.authentication_certificate_photo2);
		imgBack.setOnClickListener(this);

		btnNext = (Button) findViewById(R.id.authentication_next);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String realname = edtRealName.getText().toString();
				String certificationid = edtCertificateNumber.getText().toString();
				// The name must be 2 to 9 characters inclusive. A 1-character or 10-character
				// entry stops here with a toast, before the photos or the ID number are looked at.
				if (realname.length() < 2 || realname.length() > 9) {
					ToastUtil.showShortToast(AuthenticationActivity.this,"请输入真实姓名");
				} else {
					if (isFront && isBack) {// 身份证上传完整
						// Only a length of exactly 15 or 18 characters passes, and no other check
						// is made on the characters here.
						if (certificationid.length() != 15
								&& certificationid.length() != 18) {
							ToastUtil.showShortToast(
									AuthenticationActivity.this, "请输入真实身份证号");
						} else {
							addAuthorizedToServer(realname, certificationid);
						}
					} else {
						showToastCenter("请上传完整的身份证照片");
					}
				}
			}
		});

		// Both flags start false, so a fresh screen always demands two photos before it submits.
		isFront = false;
		isBack = false;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the front photo, which here is the back photo, maps to index 1.
		if (v.getId() == R.id.authentication_certificate_photo1) {
			currentIndex = 0;
		} else {
			currentIndex = 1;
		}
		selectPhoto();
	}

	/**
	 * 提交信息到服务端（添加）
	 * 
	 * @param realname
	 * @param certificationid
	 */
	protected void addAuthorizedToServer(final String realname, final String certificationid) {
		// Posts the verification record with the response parsed as a plain String. Only the exact
		// success text moves on, and any other body is ignored without a message.
		GsonRequest<String> addAuthorizedDatasRequest = new GsonRequest<String>(Method.POST, "http://203.0.113.10/VelriRaServer/ljjAuthorized/addAuthorized.do", String.class, 
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (response != null && "成功".equals(response)) {
					Intent intent = new Intent(AuthenticationActivity.this,BindingPayActivity.class);
					// Request code 115 is matched in onActivityResult, so an OK from the binding
					// screen also finishes this one.
					startActivityForResult(intent, 115);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(getClass().getName(), error.toString());
				AppRequest.networkErrorWarning(AuthenticationActivity.this);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// AppState.currentUser must be set when the request body is built, because its id
				// is read here.
				map.put("userid", AppState.currentUser.getId());
				map.put("realname", realname);
				map.put("certification", certificationid);
				// These paths use the same user-id folder and file names that setImage uploads to,
				// so the record points at the photos already sent.
				map.put("certificationpic1", AppState.currentUser.getId()+"/certificationFront.jpg");
				map.put("certificationpic2", AppState.currentUser.getId()+"/certificationBack.jpg");
				map.put("remark", "");
				return map;
			}
		};
		LJJApplication.mQueue.add(addAuthorizedDatasRequest);
	}

	/**
	 * 提交信息到服务端（修改）
	 */
	protected void updateAuthorizedToServer() {
		// Posts with an empty form. On the success text it opens BindingPayActivity with plain
		// startActivity, so that screen's result never reaches onActivityResult here.
		GsonRequest<String> updateAuthorizedDatasRequest = new GsonRequest<String>(Method.POST, "http://203.0.113.10/VelriRaServer/ljjAuthorized/updateAuthorized.do", String.class, 
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (response != null && "成功".equals(response)) {
					Intent intent = new Intent(AuthenticationActivity.this,BindingPayActivity.class);
					startActivity(intent);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(getClass().getName(), error.toString());
				AppRequest.networkErrorWarning(AuthenticationActivity.this);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				return map;
			}
		};
		LJJApplication.mQueue.add(updateAuthorizedDatasRequest);
	}

	/**
	 * 选择照片
	 */
	private void selectPhoto() {
		popupWindow = new SelectPopupWindow(this, getWindow().getDecorView().getRootView());
		popupWindow.getBtnPicture().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera outcome returns as request code 2002, where the image is read from
				// SystemUtil.FILE_FULL_PATH rather than from the Intent.
				SystemUtil.camera(AuthenticationActivity.this, getExternalCacheDir().getPath());
				popupWindow.getPopupWindow().dismiss();
			}
		});
		popupWindow.getBtnAlbum().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuthenticationActivity.this,AlbumActivity.class);
				intent.putExtra("userPhoto", false);
				// The album result arrives with code 2000 and carries the picked file in the
				// "path" extra.
				startActivityForResult(intent, 2000);
				popupWindow.getPopupWindow().dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker result other than RESULT_OK is ignored, so the previous photo and its flag stay
		// as they were.
		if (requestCode == 2002) {// 相机
			if (resultCode == RESULT_OK) {
				setImagePath(SystemUtil.FILE_FULL_PATH);
			}
		} else if (requestCode == 2000) {// 相册
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				setImagePath(path);
			}
		} else if (requestCode == 115) {
			if (resultCode == RESULT_OK) {
				// Passes the binding screen's success back to whoever started this activity.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * 设置图片路径
	 * 
	 * @param path
	 */
	private void setImagePath(String path) {
		// Asks for the image scaled toward 800 by 800. A bitmap returned at once is shown
		// directly; otherwise the callback delivers it later. On both routes a null bitmap is
		// skipped, so the flag for that side stays unset.
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path,
				new Point(800, 800), new NativeImageLoader.NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						if (bitmap != null) {
							setImage(bitmap);
						}
					}
				});
		if (bitmap != null) {
			setImage(bitmap);
		}
	}

	protected void setImage(Bitmap bitmap) {
		// The file name defaults to the front name and switches to the back name only when
		// currentIndex is 1. The side chosen at tap time therefore decides both the ImageView and
		// the upload file.
		String fileName = "certificationFront.jpg";
		if (currentIndex == 0) {
			imgFront.setImageBitmap(bitmap);
			isFront = true;
		} else {
			imgBack.setImageBitmap(bitmap);
			isBack = true;
			fileName = "certificationBack.jpg";
		}
		// The bitmap is turned to bytes, Base64-encoded and uploaded under the user's id with that
		// side's file name. The flag is set before this upload, so submission does not wait for
		// the upload to finish.
		String encodedImage = Base64Util.encode(BitmapUtil.changeBimpToByte(bitmap,false));// 将图片转换成字符串
		AppRequest.uploadImage(null, AppState.currentUser.getId(), fileName, encodedImage, null);// 上传身份证照片
	}
}
