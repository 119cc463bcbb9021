/*
 * Shows withdrawal requests as a list with a header row at position 0, followed by one row per
 * record. The row count is therefore the record count plus one, and every data row reads the
 * record at position-1. getView inflates a row or reuses one through the ViewHolder. It then fills
 * the row either with column titles or with a record's date, amount and state, and the state picks
 * both the label and the text color.
 */
package com.velrira.customizedgroup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.bean.LJJApplyCash;

import java.text.SimpleDateFormat;
import java.util.List;

/** 
 * @function 申请提现适配器
 */
@SuppressLint("SimpleDateFormat")
public class ApplyCashAdapter extends BaseAdapter{
	private Context mContext;
	private List<LJJApplyCash> mDatas;
	/**
	 * One formatter is shared by every row and gives year-month-day hour:minute text with no
	 * seconds.
	 */
	private SimpleDateFormat sdf;

	public ApplyCashAdapter(Context mContext,List<LJJApplyCash> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}
	
	public List<LJJApplyCash> getmDatas() {
		return mDatas;
	}

	public void setmDatas(List<LJJApplyCash> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		// mDatas must be non-null here. An empty list gives zero rows, so the header is hidden as
		// well; three records give four rows.
		if(mDatas.size()>0){
			return mDatas.size()+1;
		}else{
			return 0;
		}
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the record at the raw index with no header offset, so getView passes position-1
		// to skip the title row.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows keep their holder in the tag, so the findViewById lookups run only when a
		// row is first inflated.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.apply_cash_listview_item, null);
			holder = new ViewHolder();
			holder.tvApplyDate = (TextView)convertView.findViewById(R.id.apply_cash_list_apply_date);
			holder.tvMoney = (TextView)convertView.findViewById(R.id.apply_cash_list_money);
			holder.tvState = (TextView)convertView.findViewById(R.id.apply_cash_list_state);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row 0 always holds the column titles, whatever the data.
		if(position==0){
			holder.tvApplyDate.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvApplyDate.setText("      申请日期");
			holder.tvMoney.setText("提现金额");
			holder.tvState.setText("提现状态");
		}else{
			LJJApplyCash applyCash = (LJJApplyCash) getItem(position-1);
			holder.tvApplyDate.setText(sdf.format(applyCash.getCreatedtime()));
			holder.tvMoney.setText("￥ "+applyCash.getMoney());
			// All three colors go back to black before the state check because a recycled row may
			// still carry the completed tint.
			holder.tvApplyDate.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.black));
			// State 0 reads as processing and 1 as completed, with the whole row tinted; any other
			// value reads as failed.
			if(applyCash.getState()==0){
				holder.tvState.setText("处理中  ");
			}else if(applyCash.getState()==1){
				holder.tvState.setText("已完成  ");
				holder.tvApplyDate.setTextColor(mContext.getResources().getColor(R.color.nvg_background));
				holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.nvg_background));
				holder.tvState.setTextColor(mContext.getResources().getColor(R.color.nvg_background));
			}else{
				holder.tvState.setText("提现失败");
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		/**申请日期*/
		public TextView tvApplyDate;
		/**提现金额*/
		public TextView tvMoney;
		/**提现状态*/
		public TextView tvState;
	}
}
