/*
 * Shows a modal dialog with a title, a message and two buttons from dialog_info_layout, and opens
 * it as soon as it is built.
 */
package com.velrira.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrira.R;

public class DialogInfo {
	private Context mContext;
	private Dialog dialog;
	private Button btnCancle, btnOk;
	private TextView tvTitle, tvMessage;

	/**
	 * A null title or message keeps the layout's text. The dialog can't be closed by back or an
	 * outside tap, so callers must attach listeners through getBtnOk and getBtnCancle and call
	 * dimiss.
	 */
	public DialogInfo(Context context, String title, String message) {
		this.mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_info_layout, null);
		tvTitle = (TextView) view.findViewById(R.id.dialog_info_title);
		tvMessage = (TextView) view.findViewById(R.id.dialog_info_message);
		btnCancle = (Button) view.findViewById(R.id.dialog_info_cancle);
		btnOk = (Button) view.findViewById(R.id.dialog_info_ok);
		if (title != null) {
			tvTitle.setText(title);
		}
		if (message != null) {
			tvMessage.setText(message);
		}
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.setCancelable(false);
		// setContentView comes after show(), replacing the content that AlertDialog builds when it
		// is shown.
		dialog.getWindow().setContentView(view);
	}
	
	public void dimiss() {
		dialog.dismiss();
	}

	public Button getBtnCancle() {
		return btnCancle;
	}

	/**
	 * Replaces only the field; the button shown in the dialog stays the same.
	 */
	public void setBtnCancle(Button btnCancle) {
		this.btnCancle = btnCancle;
	}

	public Button getBtnOk() {
		return btnOk;
	}

	public void setBtnOk(Button btnOk) {
		this.btnOk = btnOk;
	}

}
