/*
 * Feeds a list of LJJAward records to a list view in which each row is either a section header or
 * a single award entry. getView inflates a row only when no recycled view is offered, caches its
 * child views in a ViewHolder kept as the view's tag, and then shows one of two inner layouts
 * depending on the item. The list is held by reference, so after setmDatas the caller still has to
 * call notifyDataSetChanged before the list redraws.
 */
package com.velrira.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.bean.LJJAward;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AwardAdapter extends BaseAdapter {
	private Context mContext;
	private List<LJJAward> mDatas;
	/**
	 * One formatter is shared by every row and renders the created time as year-month-day, so a
	 * new one is not built on each bind.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public List<LJJAward> getmDatas() {
		return mDatas;
	}

	public void setmDatas(List<LJJAward> mDatas) {
		this.mDatas = mDatas;
	}

	public AwardAdapter(Context context, List<LJJAward> datas) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child lookups run once per inflated row; a recycled row gets its holder back from the
		// tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.win_listview_item, null);
			holder.llInfo = (LinearLayout) convertView.findViewById(R.id.win_list_win_info);
			holder.tvWinName = (TextView) convertView.findViewById(R.id.win_list_win_name);
			holder.tvWinWin = (TextView) convertView.findViewById(R.id.win_list_win_award);
			holder.tvWinTime = (TextView) convertView.findViewById(R.id.win_list_win_time);
			holder.llTitle = (LinearLayout) convertView.findViewById(R.id.win_list_win_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.win_list_win_date);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.win_list_win_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LJJAward item = (LJJAward) getItem(position);
		// Items without an id are section headers showing a date range and a count
		if (item.getId() == null) {
			// Both visibilities are set in each branch because a recycled row may last have been
			// the other kind, and leaving one unset would show both layouts.
			holder.llInfo.setVisibility(View.GONE);
			holder.llTitle.setVisibility(View.VISIBLE);
			// A header row reuses the userid and actionid fields as the two ends of its range,
			// joined by "~", and the award field as its count.
			holder.tvDate.setText(item.getUserid() + "~" + item.getActionid());
			holder.tvNumber.setText(item.getAward());
		} else {
			holder.llInfo.setVisibility(View.VISIBLE);
			holder.llTitle.setVisibility(View.GONE);
			holder.tvWinName.setText(mDatas.get(position).getRemark());
			holder.tvWinWin.setText(mDatas.get(position).getAward());
			// Award rows show remark as the name, award as the prize, and the created time through
			// the shared formatter.
			holder.tvWinTime.setText(sdf.format(mDatas.get(position).getCreatedtime()));
		}

		return convertView;
	}

	class ViewHolder {
		public LinearLayout llInfo;
		public TextView tvWinName;
		public TextView tvWinWin;
		public TextView tvWinTime;
		public LinearLayout llTitle;
		public TextView tvDate;
		public TextView tvNumber;

	}
}
