/*
 * Shows the current user's coin balance as a single row in a pull-to-refresh list. The row comes
 * from a wallet request keyed by the user's id. The list and adapter are created empty when the
 * view is built, and requestDatas fills them later. Each successful response adds one "礼金币" row to
 * the shared list and refreshes the adapter.
 */
package com.velrira.mine.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJClassify;
import com.velrira.bean.LJJWallet;
import com.velrira.mine.adapter.IntegralAdapter;
import com.velrira.utils.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 我的金币
 */
public class MyGroldCoinFragment extends BaseFragment{

	private ZrcListView listView;//listview
	
	private IntegralAdapter adapter;
    private List<LJJClassify> datas;//金币集合
    
    /**
     * Keeps the last non-null wallet returned by requestDatas.
     */
    private LJJWallet wallet;//钱包数据
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_my_groldcoin, null);
		initView(contentView);
		return contentView;
	}
	
	private void initView(View contentView){
		listView = (ZrcListView) contentView.findViewById(R.id.my_groldcoin_listview);
		
		// 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(getActivity());
        listView.setHeadable(header);
        header.setCircleColor(getResources().getColor(R.color.transparent));
        
        initDatas();//初始化集合数据
	}
	
	/**
	 * 初始化集合数据
	 */
	private void initDatas() {
		
		datas = new ArrayList<LJJClassify>();
		
		adapter = new IntegralAdapter(getActivity(), datas);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void requestDatas() {
		// The POST body only carries the current user's id, so AppState.currentUser must be set
		// before this runs.
		GsonRequest<LJJWallet> walletRequest = new GsonRequest<LJJWallet>(Request.Method.POST, "http://203.0.113.1/AppServer/ljjWallet/getByUserId.do", LJJWallet.class, new Response.Listener<LJJWallet>() {

					@Override
					public void onResponse(LJJWallet wl) {
						// A null result changes nothing and shows no warning, unlike the error
						// path.
						if(wl != null){//如果请求结果不为空
							wallet = wl;
							
							LJJClassify gc = new LJJClassify();
							gc.setName("礼金币");
							// The coin amount is stored in the row's sort field, the same field
							// MyIntegralFragment uses for its balances.
							gc.setSort(Integer.valueOf(wallet.getGoldcoin()));
							datas.add(gc);
							
							// The row is added to the list the adapter already holds, so notifying
							// is enough to show it.
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(getClass().getName(), error.toString());
						// Network errors are logged and passed to AppRequest.networkErrorWarning
						// for the user-facing message.
						AppRequest.networkErrorWarning(getActivity());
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
	
}
