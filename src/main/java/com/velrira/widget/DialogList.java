/*
 * Shows a cancellable dialog that lists a caller's adapter under a title; tapping a row passes its
 * position to the DialogListItemClik callback and then closes the dialog. The dialog opens as soon
 * as it is built.
 */
package com.velrira.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;

public class DialogList implements AdapterView.OnItemClickListener {
	private Context mContext;
	private Dialog dialog;
	private ListView listView;
	private TextView tvTitle;
	private DialogListItemClik mCallback;

	public DialogList(Context context, String title, BaseAdapter adapter, DialogListItemClik callback) {
		this.mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_layout, null);
		tvTitle = (TextView) view.findViewById(R.id.dialog_list_title);
		if (title != null) {
			tvTitle.setText(title);
		}
		listView = (ListView) view.findViewById(R.id.dialog_list_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		mCallback = callback;

		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		// Back or an outside tap can close it without calling the callback.
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(view);
	}

	public void dimiss() {
		dialog.dismiss();
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Replaces only the field; the list shown in the dialog keeps its adapter and listener.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The callback runs first and the dialog is dismissed after it, on every row tap.
		mCallback.dialogListItemClik(position);
		dialog.dismiss();
	}

	public interface DialogListItemClik {
		public void dialogListItemClik(int position);
	}

}
