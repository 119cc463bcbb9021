/*
 * Shows the user's wallet balances and bound payment accounts. initView inflates a header with
 * three balance TextViews and puts a fixed "bind" entry at index 0 of datas. requestDatas then
 * sends two independent POST requests: one for the card list, one for the wallet. Tapping the bind
 * row opens BindingPayActivity, and a RESULT_OK return reloads the cards. Tapping a bound card
 * asks for confirmation and, once the server answers with the success string, removes the row
 * locally.
 */
package com.velrira.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJBankcard;
import com.velrira.bean.LJJBankcardList;
import com.velrira.bean.LJJWallet;
import com.velrira.mine.adapter.BankcardAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.DialogInfo;
import com.velrira.widget.NavigateBar;
import com.velrira.widget.NavigateBar.OnLeftButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;
import zrc.widget.ZrcListView.OnItemClickListener;

/**
 * @Description:我的钱包类
 */
public class MyWalletActivity extends BaseActivity {
	private NavigateBar mNavigateBar;

	private String title;
	private ZrcListView listView;
	/**
	 * Index 0 is always the bind placeholder and bound cards follow, so a card at index i appears
	 * at list row i + 1 because of the header view.
	 */
	private List<LJJBankcard> datas;
	private BankcardAdapter adapter;

	/**
	 * Last wallet received from the server; kept only for the balance text.
	 */
	private LJJWallet wallet;
	private TextView tvTotal,tvCanUse,tvCash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		
		SystemBarTintManager tintManager =new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));

		title = getIntent().getStringExtra("title");

		initView();

	}

	private void initView() {

		mNavigateBar = (NavigateBar) findViewById(R.id.my_wallet_navigate_bar);
		mNavigateBar.setTitle(title);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});

		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));

		listView = (ZrcListView) findViewById(R.id.my_wallet_listview);
		// Pull header with a transparent circle; no refresh listener is set, so pulling does not
		// reload anything.
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		header.setCircleColor(getResources().getColor(R.color.transparent));
		// The balance TextViews belong to this header view, so they are looked up in it, not in
		// the activity layout.
		View view = LayoutInflater.from(this).inflate(R.layout.my_wallet_header_view, null);
		listView.addHeaderView(view);
		
		tvTotal = (TextView) view.findViewById(R.id.my_wallet_list_all_money);
		tvCanUse = (TextView) view.findViewById(R.id.my_wallet_list_can_use_money);
		tvCash = (TextView) view.findViewById(R.id.my_wallet_list_cash_money);
		
		// initAdapter must run first, because the responses write into datas and notify the
		// adapter.
		initAdapter();
		requestDatas();
	}
	
	private void requestDatas() {
		// The cards request and the wallet request are independent, and their responses may arrive
		// in either order.
		getBankcards();
		
		GsonRequest<LJJWallet> walletRequest = new GsonRequest<LJJWallet>(
				Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjWallet/getByUserId.do",
				LJJWallet.class, new Listener<LJJWallet>() {

					@Override
					public void onResponse(LJJWallet wl) {
						
						// A null wallet leaves the previous balance text in place.
						if (wl != null) {
							
							wallet  = wl;
							
							// The total is both amounts added as floats. For example, totalmoney
							// "12.5" and cashmoney "3" show "￥ 15.5".
							tvTotal.setText("￥ "+(Float.valueOf(wallet.getTotalmoney())+Float.valueOf(wallet.getCashmoney())));
							tvCanUse.setText("￥ "+Float.valueOf(wallet.getTotalmoney()));
							tvCash.setText("￥ "+Float.valueOf(wallet.getCashmoney()));
						}
						
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						// Each failed request shows its own network warning.
						AppRequest.networkErrorWarning(MyWalletActivity.this);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AppState.currentUser.getId());
				return map;
			}
		};
		LJJApplication.mQueue.add(walletRequest);
	}
	
	private void initAdapter() {
		datas = new ArrayList<LJJBankcard>();
		
		LJJBankcard bc = new LJJBankcard();
		// The placeholder carries only display text; it has no id or type.
		bc.setAccount("绑定支付包或银行卡");
		
		datas.add(bc);
		
		adapter = new BankcardAdapter(this, datas);
		listView.setAdapter(adapter);
		
		// row 0 is the header view, row 1 the "bind" entry, later rows are bound cards
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					final int position, long id) {
				// Opens the binding screen with isAuth false; request code 116 is matched in
				// onActivityResult.
				if (position == 1) {
					Intent intent = new Intent(MyWalletActivity.this,BindingPayActivity.class);
					intent.putExtra("isAuth", false);
					startActivityForResult(intent, 116);
				}else if (position > 1) {
					String message = "您是否确定解除";
					if ("alipay".equals(datas.get(position-1).getType())) {
						message += "支付宝 ";
					}else {
						message += "银行卡 ";
					}
					message += datas.get(position-1).getAccount()+"的绑定?";
					// Both buttons close the dialog; OK first starts the unbind for the tapped
					// card.
					final DialogInfo dialog = new DialogInfo(MyWalletActivity.this, "不可恢复操作", message);
					dialog.getBtnCancle().setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							dialog.dimiss();
						}
					});
					
					dialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Passes the datas index, not the list row.
							unBingBankcard(position-1);
							dialog.dimiss();
						}
					});
				}
				
			}
		});
	}
	
	/**
	 * Deletes the card at a datas index of 1 or more. The row is removed only when the reply
	 * equals the success string; any other reply leaves the list unchanged and shows nothing.
	 */
	private void unBingBankcard(final int position) {
		GsonRequest<String> deleteBankcardDatasRequest = new GsonRequest<String>(
				Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjBankcard/deleteBankcard.do",
				String.class, new Listener<String>() {

					@Override
					public void onResponse(String result) {
						if (result != null && "成功".equals(result)) {
							datas.remove(position);
							adapter.notifyDataSetChanged();
						}
						
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(MyWalletActivity.this);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The id is read from datas when the body is built, so the index must still point
				// to the same card at that moment.
				map.put("id", datas.get(position).getId());
				return map;
			}
		};
		LJJApplication.mQueue.add(deleteBankcardDatasRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the bind screen reloads the cards; a cancelled bind leaves
		// the list as it was.
		if (requestCode == 116 && resultCode == RESULT_OK) {
			getBankcards();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the user's bound cards. Called at start and after a successful bind; a null response
	 * is ignored.
	 */
	private void getBankcards() {
		
		GsonRequest<LJJBankcardList> bankcardsDatasRequest = new GsonRequest<LJJBankcardList>(
				Request.Method.POST, "http://203.0.113.10/VelriRaServer/ljjBankcard/getBankcards.do",
				LJJBankcardList.class, new Listener<LJJBankcardList>() {

					@Override
					public void onResponse(LJJBankcardList bankcardsList) {
						if (bankcardsList != null) {
							initDatas(bankcardsList.getBankcards());
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(MyWalletActivity.this);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AppState.currentUser.getId());
				return map;
			}
		};
		LJJApplication.mQueue.add(bankcardsDatasRequest);
	}
	
	/**
	 * Replaces every card row with the reloaded list. A null or empty list leaves the current rows
	 * unchanged. For example, [bind, A, B] with a new list [A, C] becomes [bind, A, C].
	 */
	protected void initDatas(List<LJJBankcard> bankcards) {
		if (bankcards != null && bankcards.size() > 0) {
			// keep only the "bind" entry before adding the reloaded cards
			datas.subList(1, datas.size()).clear();
			datas.addAll(bankcards);
			adapter.notifyDataSetChanged();
		}
	}
}
