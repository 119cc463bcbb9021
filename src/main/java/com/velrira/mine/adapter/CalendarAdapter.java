/*
 * Turns a year and month into the cell labels of a Sunday-first month grid and renders each day's
 * sign-in state. The constructor fills mDatas with blank labels for the weekdays before the 1st,
 * then adds the day numbers as strings. getView looks each day up in mSigns through getSign, whose
 * year-month-day key has no leading zeros. The sign list can be swapped with setmSigns, after
 * which the caller must notify the adapter to redraw.
 */
package com.velrira.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.bean.LJJSign;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<String> mDatas;
	private int month;
	private int day;
	private int year;
	private List<LJJSign> mSigns;

	public List<LJJSign> getmSigns() {
		return mSigns;
	}

	public void setmSigns(List<LJJSign> mSigns) {
		this.mSigns = mSigns;
	}

	public CalendarAdapter(Context context, int year, int month, int day, List<LJJSign> signs) {
		mContext = context;
		mDatas = new ArrayList<String>();
		this.year = year;
		this.month = month;
		this.day = day;
		this.mSigns = signs;
		// Example: a 30-day month whose 1st falls on a Wednesday gets 3 blank labels, then "1" to
		// "30".
		int days = getDaysOfMonth(isLeapYear(year), month);
		int week = getWeekFirstDayOfMonth(year, month);
		for(int i=0;i<week;i++){
			mDatas.add("");
		}
		for(int i=1;i<=days;i++){
			mDatas.add(i+"");
		}
		// pads the grid up to a full week
		for(int i=0;i<mDatas.size()%7;i++){
			mDatas.add("");
		}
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
		ViewHolder holder = null;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_gridview_item, null);
			holder.tvDay = (TextView) convertView.findViewById(R.id.calendar_list_day);
			holder.tvWin = (TextView) convertView.findViewById(R.id.calendar_list_win);
			holder.imgSign = (ImageView) convertView.findViewById(R.id.calendar_list_sign);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String item = (String) getItem(position);
		holder.tvDay.setText(item);
		// All three indicators are reset before each bind, since the row view may be recycled from
		// another day.
		holder.imgSign.setVisibility(View.GONE);
		holder.imgSign.setImageResource(R.drawable.unsign);
		holder.tvWin.setVisibility(View.GONE);
		if (item != ""){
			int index = Integer.valueOf(item);
			LJJSign sg = getSign(index);
			// Order of checks: a stored record wins and shows its coin reward; otherwise today
			// shows the unsign image with a 签到 prompt, earlier days show only the unsign image,
			// and later days show the number alone.
			if (sg != null){
				holder.imgSign.setVisibility(View.VISIBLE);
				holder.imgSign.setImageResource(R.drawable.had_sign);
				holder.tvWin.setVisibility(View.VISIBLE);
				holder.tvWin.setText(sg.getSignwin()+"金币");
			}else if (index == day){
				holder.imgSign.setVisibility(View.VISIBLE);
				holder.tvWin.setVisibility(View.VISIBLE);
				holder.tvWin.setText("签到");
			}else if (index < day){
				holder.imgSign.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	public LJJSign getSign(int index){
		// For month 3, day 5 the key ends in -3-5 and is compared with each record's sign date;
		// the first match is returned, or null if none matches.
		String time = year+"-"+month+"-"+index;
		for(LJJSign sign : mSigns){
			if (time.equals(sign.getSigndate()))
				return sign;
		}
		return null;
	}
	
    public boolean isLeapYear(int year) {
        // Gregorian rule: century years are leap only when divisible by 400, so 1900 is not a leap
        // year and 2000 is.
        return (year % 100 == 0 && year % 400 == 0) ||
                (year % 100 != 0 && year % 4 == 0);
    }

	public int getDaysOfMonth(boolean isLeapyear, int month) {
		// Any month outside 1 to 12 falls through to this 30.
		int daysOfMonth = 30; // 某月的总天数
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysOfMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysOfMonth = 30;
			break;
		case 2:
			if (isLeapyear) {
				daysOfMonth = 29;
			} else {
				daysOfMonth = 28;
			}
		}
		return daysOfMonth;
	}
	
	public int getWeekFirstDayOfMonth(int year, int month){
		Calendar cal = Calendar.getInstance();
        cal.set(year, month-1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the number
        // of blank cells before the 1st.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)-1;
        return dayOfWeek;
    }

	class ViewHolder{
		public TextView tvDay;
		public TextView tvWin;
		public ImageView imgSign;
	}
}
