/*
 * Binds the user's address list to rows showing receiver, phone and full address, each with edit
 * and delete actions. The first entry is treated as the default address: only it shows the default
 * label, and it is marked isdefault 1 when opened for editing. Edit hands the chosen address to
 * AddAddressActivity through the hosting AddressManageActivity. Delete posts the address id to the
 * server and drops the row from mDatas only when the server confirms.
 */
package com.velrira.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.application.AppRequest;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJAddress;
import com.velrira.mine.activity.AddAddressActivity;
import com.velrira.mine.activity.AddressManageActivity;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {

	/**
	 * Must be non-null, since getCount and getItem read it without a check; deleteAddress removes
	 * from this same list, so a list passed in or set later is changed in place.
	 */
	private List<LJJAddress> mDatas;
	private Context mContext;
	
	public List<LJJAddress> getmDatas() {
		return mDatas;
	}

	public void setmDatas(List<LJJAddress> mDatas) {
		this.mDatas = mDatas;
	}

	public AddressAdapter(Context context, List<LJJAddress> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Row views are recycled; the holder is created once per inflated view and stored as its
		// tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.address_listview_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.address_list_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.address_list_phone);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.address_list_address);
			holder.tvDefault = (TextView) convertView.findViewById(R.id.address_list_default);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.address_list_edit);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.address_list_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final LJJAddress item = (LJJAddress) getItem(position);
		// Visibility is set in both branches because a recycled view may still show the label from
		// row 0.
		if (position == 0){
			holder.tvDefault.setVisibility(View.VISIBLE);
		}else{
			holder.tvDefault.setVisibility(View.INVISIBLE);
		}
		
		holder.tvName.setText(item.getReceiver());
		holder.tvPhone.setText(item.getShowPhone());
		holder.tvAddress.setText(item.getAddress() + item.getDetailaddress());
		// Listeners are reattached on every bind so a recycled row acts on its new position and
		// item.
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppRequest.addAnimation(v);
				Intent intent = new Intent(mContext, AddAddressActivity.class);
				LJJAddress edtAddress = mDatas.get(position);
				// The default flag is derived from list position rather than read from the item,
				// and the item object in mDatas is itself changed.
				if (position == 0)
					edtAddress.setIsdefault(1);
				else
					edtAddress.setIsdefault(0);
				intent.putExtra("address", edtAddress);
				intent.putExtra("title", "修改地址");
				((AddressManageActivity)mContext).startActivityForResult(intent, 113);
			}
		});
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppRequest.addAnimation(v);
				deleteAddress(item);
			}
		});
		return convertView;
	}

	protected void deleteAddress(final LJJAddress item) {
		GsonRequest<String> deleteAddressDatasRequest = new GsonRequest<String>(com.android.volley.Request.Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjAddress/deleteAddress.do", String.class, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						// Only this exact reply removes the row; any other text is still shown as
						// a toast and the list stays unchanged.
						if(result.equals("删除地址成功")) {
							mDatas.remove(item);
							notifyDataSetChanged();
						}
						ToastUtil.showShortToast(mContext, result);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(mContext);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", item.getId());
				return map;
			}
		};
		LJJApplication.mQueue.add(deleteAddressDatasRequest);
	}

	class ViewHolder {
		public TextView tvName;
		public TextView tvPhone;
		public TextView tvAddress;
		public TextView tvEdit;
		public TextView tvDelete;
		public TextView tvDefault;
	}
}
