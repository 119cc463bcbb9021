/*
 * Builds a full-screen, focusable popup from the picture-type layout and shows it at the bottom of
 * the parent as soon as it is constructed. The cancel button and the content area both go to
 * onClick, which dismisses the popup. The picture and album buttons get no listener here, so
 * callers attach their own through the getters after construction.
 */
package com.velrira.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velrira.R;

/**
 * 底部弹出的选择图片方式菜单：拍照、相册、取消。构造后立即显示，
 * 拍照和相册按钮的事件由调用者通过getBtnPicture()/getBtnAlbum()设置。
 */
public class SelectPopupWindow implements View.OnClickListener {

	private PopupWindow popupWindow;
	private LinearLayout llContent;
	private Button btnPicture, btnAlbum, btnCancle;

	public SelectPopupWindow(Activity activity, View parent) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_select_picture_type, null);
		llContent = (LinearLayout) view.findViewById(R.id.popupwindow_select_picture_type_ll_content);
		llContent.setOnClickListener(this);
		btnPicture = (Button) view.findViewById(R.id.popupwindow_select_picture_type_picture);
		btnAlbum = (Button) view.findViewById(R.id.popupwindow_select_picture_type_album);
		btnCancle = (Button) view.findViewById(R.id.popupwindow_select_picture_type_cancle);
		btnCancle.setOnClickListener(this);

		// MATCH_PARENT in both directions makes the content fill the window; the last argument
		// makes the popup focusable.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		// 有背景时返回键可关闭弹窗
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Shown from inside the constructor, so the parent must already be attached to a window
		// when this object is created.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击空白处或取消按钮关闭
	 */
	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
	}

	public Button getBtnPicture() {
		return btnPicture;
	}

	public Button getBtnAlbum() {
		return btnAlbum;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
}
