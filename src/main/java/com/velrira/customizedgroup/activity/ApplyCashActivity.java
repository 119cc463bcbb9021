/*
 * Lets the logged-in user withdraw money from the wallet passed in the "wallet" intent extra to
 * one of their bound receiving accounts. On start it shows the user's photo, name and balance,
 * then loads the account list; the first account becomes currentBankcard, and a placeholder entry
 * at list position 0 stands for binding a new account. Choosing the placeholder, or having no
 * accounts, leads to BindingPayActivity, and a successful return reloads the list. Submitting
 * checks the amount, posts the withdrawal with the entered text, and on a success reply lowers the
 * shown balance locally.
 */
package com.velrira.customizedgroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJBankcard;
import com.velrira.bean.LJJBankcardList;
import com.velrira.bean.LJJWallet;
import com.velrira.mine.activity.BindingPayActivity;
import com.velrira.mine.adapter.BankcardAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.DialogInfo;
import com.velrira.widget.DialogList;
import com.velrira.widget.NavigateBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 极客申请提现
 * @ClassName ApplyCashActivity
 */

public class ApplyCashActivity extends BaseActivity implements View.OnClickListener {
	
	private NavigateBar mNavigateBar;
	
	private ImageView imgUserPhoto;
	
	private TextView tvNickName;
	
	private TextView tvMuchCash;
	
	private TextView tvBank;
	
	private EditText edtCash;
	
	private Button btnNowCash;
	
	private LJJWallet wallet;
	
	private List<LJJBankcard> bankcards;
	
	private LJJBankcard currentBankcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cash);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		
		// The wallet extra is required: initView reads its total straight away, and onClick checks
		// against it and reduces it later.
		wallet = (LJJWallet) getIntent().getSerializableExtra("wallet");
		
		initView();
	}

	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.apply_cash_navigate_bar);
		mNavigateBar.setTitle(R.string.apply_cash);
		mNavigateBar.getTitle().setTextColor(getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(R.color.nvg_background_two));
		
		imgUserPhoto = (ImageView) findViewById(R.id.apply_cash_user_photo);
		
		tvNickName = (TextView) findViewById(R.id.apply_cash_nickname);
		
		tvMuchCash = (TextView) findViewById(R.id.apply_cash_can_use_money);
		
		tvBank = (TextView) findViewById(R.id.apply_cash_receive_account);
		tvBank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A list that is still missing (request pending or failed) and an empty list both
				// send the user to the bind prompt instead of an empty chooser.
				if(bankcards == null || bankcards.size() == 0){
					showDialogInfo();
				}else{
					showDialogList();
				}
			}
		});
		
		edtCash = (EditText) findViewById(R.id.apply_cash_apply_money);
		
		LJJApplication.mFinalBitmap.display(imgUserPhoto, "http://203.0.113.1/VelriRaServer/fileManage/downloadPic.do?filename=" + AppState.currentUser.getPhotourl());
		tvNickName.setText("账号：" + AppState.currentUser.getShowName());
		// The total is stored as a string and Float.valueOf parses it, so for example "100" shows
		// as "￥ 100.0".
		tvMuchCash.setText("￥ " + Float.valueOf(wallet.getTotalmoney()));
		
		btnNowCash = (Button) findViewById(R.id.apply_cash_now);
		btnNowCash.setOnClickListener(this);
		
		getBankcards();
	}
	
	/**
	 * 通过网络获取用户的银行卡列表
	 */
	private void getBankcards(){
		GsonRequest<LJJBankcardList> bankcardsDatasRequest = new GsonRequest<LJJBankcardList>(
				Method.POST, "http://203.0.113.1/VelriRaServer/ljjBankcard/getBankcards.do", 
				LJJBankcardList.class,
                new Response.Listener<LJJBankcardList>() {  
                    @Override  
                    public void onResponse(LJJBankcardList bankcardsList) {
                    	if(bankcardsList != null){
                    		bankcards = bankcardsList.getBankcards();
                    		// currentBankcard is taken before the placeholder is inserted, so it
                    		// is always a real account; after the insert that card sits at
                    		// position 1.
                    		if(bankcards.size() > 0){
                    			currentBankcard = bankcards.get(0);
                    			setReceiverBankcard();
                    			//在列表首位添加“绑定新收款账户”选项
                    			LJJBankcard bing = new LJJBankcard();
                    			bing.setAccount("绑定新收款账户");
                    			// Inserting at 0 moves every real account up by one, which
                    			// showDialogList relies on when it treats position 0 as the bind
                    			// option.
                    			bankcards.add(0, bing);
                    		}else{
                    			showDialogInfo();
                    		}
                    	}else{
                    		showDialogInfo();
                    	}
                    }
                }, new Response.ErrorListener() {  
                    @Override  
                    public void onErrorResponse(VolleyError error) {  
                    	Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(ApplyCashActivity.this);
                    }  
                }) {  
            @Override  
            protected Map<String, String> getParams() throws AuthFailureError {  
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AppState.currentUser.getId());
                return map;  
            }  
        };
        LJJApplication.mQueue.add(bankcardsDatasRequest);
	}
	
	/**
	 * 显示绑定银行卡提示框
	 */
	protected void showDialogInfo() {
		// Cancelling closes the whole screen, since no withdrawal can be made without a receiving
		// account; confirming opens the binding screen.
		final DialogInfo dialogInfo = new DialogInfo(ApplyCashActivity.this, "操作提醒", "您还没有绑定任何的接收账号，是否前往绑定？");
		dialogInfo.getBtnCancle().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogInfo.dimiss();
				finish();
			}
		});
		dialogInfo.getBtnOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogInfo.dimiss();
				goBingNew();
			}
		});
	}

	/**
	 * 显示绑定银行卡列表框
	 */
	protected void showDialogList() {
		BankcardAdapter adapter = new BankcardAdapter(this, bankcards);
		new DialogList(this, "选择收款账户", adapter, new DialogList.DialogListItemClik() {
			@Override
			public void dialogListItemClik(int position) {
				if(position == 0){
					goBingNew();
				}else{
					// position indexes the same list that holds the placeholder, so any position
					// above 0 is a real account.
					currentBankcard = bankcards.get(position);
					setReceiverBankcard();
				}
			}
		});
	}

	/**
	 * 设置当前选中的收款账户
	 */
	protected void setReceiverBankcard() {
		tvBank.setText(currentBankcard.getAccount());
		// Comparing from the literal side means a card with no type falls through to the bank icon
		// instead of failing; any type other than alipay also gets the bank icon.
		if("alipay".equals(currentBankcard.getType())){
			tvBank.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.alipay), null, getResources().getDrawable(R.drawable.icon_goto), null);
		}else{
			tvBank.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bankpay), null, getResources().getDrawable(R.drawable.icon_goto), null);
		}
	}
	
	/**
	 * 前往绑定收款账户
	 */
	protected void goBingNew() {
		Intent intent = new Intent(this, BindingPayActivity.class);
		intent.putExtra("isAuth", false);
		// 116 is the request code that onActivityResult matches to reload the account list; the
		// isAuth extra is passed as false.
		startActivityForResult(intent, 116);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 116 && resultCode == RESULT_OK){
			// The new request replaces bankcards, and when it returns at least one account it
			// resets currentBankcard to the first one and adds a new placeholder.
			getBankcards();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		final String money = edtCash.getText().toString().trim();
		// Checks run in order: empty input, then missing account, then range; the first one that
		// fails shows its message and ends the click.
		if(money.length() == 0){
			showToast("请您输入要提现的金额！");
		}else if(currentBankcard == null){
			showDialogInfo();
		}else{
			float inputMoney = -1;//不是数字（如只输入“.”）时按超出提现范围处理
			try{
				inputMoney = Float.valueOf(money);
			}catch(NumberFormatException e){
			}
			// Copied into a final local so the response listener can use the parsed amount.
			final float cashMoney = inputMoney;
			// Accepted amounts lie between 1.5 and 10000 inclusive and no higher than the wallet
			// total. Example with a total of "100": "50" passes, "1.4" and "150" fail, and "."
			// becomes -1 and fails; a failed check also clears the input.
			if(cashMoney < 1.5 || cashMoney > 10000 || cashMoney > Float.valueOf(wallet.getTotalmoney())){//用户可提现的金额
				showToast("请您输入的金额超出了提现范围，请重新输入！");
				edtCash.setText("");
			}else{
				//通过网络提交提现请求
				GsonRequest<String> addApplyCashDatasRequest = new GsonRequest<String>(
						Method.POST, "http://203.0.113.1/VelriRaServer/ljjApplyCash/addApplyCash.do", 
						String.class,
		                new Response.Listener<String>() {  
		                    @Override  
		                    public void onResponse(String result) {
		                    	showToast(result);
		                    	// Success is judged only by the reply text containing 成功; any
		                    	// other reply is still shown as a toast but leaves the balance
		                    	// unchanged.
		                    	if(result != null && result.contains("成功")){
		                    		edtCash.setText("");
		                    		// The balance is lowered on the device without reading it
		                    		// again from the server. Example: total "100" and amount 30
		                    		// give 70.0, stored back as the string "70.0".
		                    		float totalMoney = Float.valueOf(wallet.getTotalmoney()) - cashMoney;
		                    		wallet.setTotalmoney(totalMoney + "");
		                    		tvMuchCash.setText( "￥ " + Float.valueOf(wallet.getTotalmoney()));
		                    	}
		                    }
		                }, new Response.ErrorListener() {  
		                    @Override  
		                    public void onErrorResponse(VolleyError error) {  
		                    	Log.e(getClass().getName(), error.toString());
								AppRequest.networkErrorWarning(ApplyCashActivity.this);
		                    }  
		                }) {  
		            @Override  
		            protected Map<String, String> getParams() throws AuthFailureError {
		                Map<String, String> map = new HashMap<String, String>();
		                map.put("userid", AppState.currentUser.getId());
		                map.put("bankcardid", currentBankcard.getId());
		                // money is the trimmed text as typed, not the parsed float, so "30" is
		                // sent as "30" and not "30.0"; state is always "0" and remark always
		                // empty.
		                map.put("money", money);
		                map.put("state", "0");
		                map.put("remark", "");
		                return map;  
		            }  
		        };
		        LJJApplication.mQueue.add(addApplyCashDatasRequest);
			}
		}
	}
}
