/*
 * Shows the current month as a sign-in calendar and lets the user claim today's coin reward.
 * initView builds the grid from today's date with an empty sign list. requestDatas then posts the
 * user id and swaps the server's list into CalendarAdapter when it arrives. A tap on today's cell
 * runs onItemClick, which derives the reward from yesterday's record and calls sign. A successful
 * sign reloads the list, adds the reward to the in-memory user and pushes it with
 * AppRequest.updateUserInfo.
 */
package com.velrira.mine.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJSign;
import com.velrira.bean.LJJSignList;
import com.velrira.mine.adapter.CalendarAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到
 */
@SuppressLint("SimpleDateFormat")
public class SignActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private NavigateBar mNavigateBar;
	private TextView tvToday;
	private GridView gridView;
	private CalendarAdapter adapter;
	private String year, month, day;
	/**
	 * Unpadded pattern: CalendarAdapter.getSign builds its keys as year-month-day without leading
	 * zeros, so the dates sent by sign() and the day compared in onItemClick must use this same
	 * form.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	private CheckBox chbWarning;
	private SharedPreferences spf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		initView();
	}

	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.sign_navigate_bar);
		mNavigateBar.setTitle(R.string.sign);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {

			@Override
			public void onClick(View mButton) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		tvToday = (TextView) findViewById(R.id.sign_today);
		gridView = (GridView) findViewById(R.id.sign_calendar_gridview);
		String sysDate = sdf.format(new Date());
		// Each field comes from the same unpadded string; for month 3, day 5 the string ends in
		// -3-5, giving month "3" and day "5", which matches the adapter's i+"" cell labels.
		year = sysDate.split("-")[0];
		month = sysDate.split("-")[1];
		day = sysDate.split("-")[2];
		tvToday.setText(sysDate);
		// Starts empty so the grid can render before the network reply arrives; requestDatas
		// replaces this list.
		List<LJJSign> signs = new ArrayList<LJJSign>();
		adapter = new CalendarAdapter(this, Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day), signs);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		chbWarning = (CheckBox) findViewById(R.id.sign_warning_day);
		spf = getSharedPreferences("velrira_share.xml", MODE_PRIVATE);
		// The reminder flag defaults to on when it was never saved, and each toggle is written
		// back at once with commit.
		boolean isWarn = spf.getBoolean("isSignWarn", true);
		chbWarning.setChecked(isWarn);
		chbWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = spf.edit();
				editor.putBoolean("isSignWarn", isChecked);
				editor.commit();
			}
		});
		requestDatas();
	}

	private void requestDatas() {
		GsonRequest<LJJSignList> getSignDatasRequest = new GsonRequest<LJJSignList>(com.android.volley.Request.Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjSign/getByUserId.do", LJJSignList.class, new Response.Listener<LJJSignList>() {

					@Override
					public void onResponse(LJJSignList signList) {
						// A null reply leaves the current list on screen; otherwise the adapter's
						// list is replaced, not merged.
						if(signList != null) {
							adapter.setmSigns(signList.getSigns());
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppRequest.networkErrorWarning(SignActivity.this);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", AppState.currentUser.getId());
				return maps;
			}
		};
		LJJApplication.mQueue.add(getSignDatasRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only today's cell reacts; blank padding cells and other days fall through with no
		// effect.
		if (parent.getItemAtPosition(position).toString().equals(day)){
			if (adapter.getSign(Integer.valueOf(day)) == null){
				// Yesterday's record sets the streak reward; on day 1 the lookup key ends in -0,
				// which matches no record, so the reward restarts at 1.
				LJJSign bs = adapter.getSign(Integer.valueOf(day)-1);
				if (bs == null){
					// 签到
					sign("1");
				}else{
					// 签到
					int win = Integer.valueOf(bs.getSignwin())+1;
					// The reward grows by one per consecutive day and wraps after 7: yesterday 3
					// gives 4, and yesterday 7 gives 8, which becomes 1.
					sign(String.valueOf(win > 7 ? 1 : win));
				}
			}else{
				showToastCenter("您已经签到");
			}
		}
	}
	
	private void sign(final String win){
		GsonRequest<String> addSignDatasRequest = new GsonRequest<String>(com.android.volley.Request.Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjSign/addSign.do", String.class, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						// Success is any non-null reply that does not contain the failure word 失败.
						if (result != null && !result.contains("失败")){
							// Reloading redraws today's cell as signed, so a second tap reaches
							// the already-signed toast.
							requestDatas();
							// The reward is added to the local user before that record is pushed
							// to the server.
							AppState.currentUser.setSignintegral(AppState.currentUser.getSignintegral()+Integer.valueOf(win));
							AppRequest.updateUserInfo(AppState.currentUser, null);
							showToastCenter("签到成功，成功获得"+win+"金币");
						}else{
							showToastCenter("签到失败，请重新签到");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppRequest.networkErrorWarning(SignActivity.this);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", AppState.currentUser.getId());
				// Formatted with the shared sdf so the stored date matches getSign's unpadded key.
				maps.put("signdate", sdf.format(new Date()));
				maps.put("signwin", win);
				maps.put("issign", "1");
				maps.put("remeber", "");
				return maps;
			}
		};
		LJJApplication.mQueue.add(addSignDatasRequest);
	}
}
