/*
 * Shows a category screen with a grid of product types in the list header and a pull-to-refresh
 * list of categories loaded from the server. onCreateView inflates the layout, and initView wires
 * the navigation bar, grid, header and refresh listener. initView ends with initDatas, which
 * creates the backing list and adapter. Pulling the list calls requestDatas, whose Volley response
 * goes to initClassify; that method fills each category's remark with its subcategory names and
 * replaces the list contents. Taps open goods activities with extras built from the grid position
 * or from the tapped category.
 */
package com.velrira.customized;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJClassify;
import com.velrira.bean.LJJClassifyShow;
import com.velrira.customized.activity.ClassifyGoodsActivity;
import com.velrira.customized.activity.CustomizedGoodsActivity;
import com.velrira.customized.activity.GiftCarActivity;
import com.velrira.customized.adapter.ClassifyAdapter;
import com.velrira.customized.adapter.ProduceGridViewAdapter;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.ToastUtil;
import com.velrira.widget.NavigateBar;
import com.velrira.widget.PpGridView;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 分类列表
 */
public class CustomizedFragment extends BaseFragment implements
		ZrcListView.OnItemClickListener {

	private NavigateBar mNavigateBar;
	private ZrcListView listViewClassify;
	private ClassifyAdapter adapterClassify;
	/**
	 * Backing list shared with adapterClassify; it is assigned only in initDatas and afterwards
	 * cleared and refilled in place, so the adapter keeps seeing it.
	 */
	private List<LJJClassify> datas;

	// 产品类型
	private PpGridView gridview;
	private ProduceGridViewAdapter producesAdapter;
	/**
	 * Eight icons passed together with the produces string array to ProduceGridViewAdapter.
	 */
	private int[] producesIcon = new int[] {R.drawable.produce_tshike, R.drawable.produce_weiyi, R.drawable.produce_waitao, R.drawable.produce_niuzaiku, R.drawable.produce_baozhen, R.drawable.produce_baobao, R.drawable.produce_wallet, R.drawable.produce_beibao};
	private String[] produces;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_customized, null);
		initView(view);
		return view;
	}

	private void initView(View contentView) {
		mNavigateBar = (NavigateBar) contentView.findViewById(R.id.customized_navigate_bar);
		mNavigateBar.setTitle(getResources().getString(R.string.classify));
		mNavigateBar.setRightButton("", new NavigateBar.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				// The cart screen opens only when AppState.isLogin is set; otherwise a short toast
				// asks the user to log in.
				if (!AppState.isLogin) {
					ToastUtil.showShortToast(getActivity(), getString(R.string.please_login));
				} else {
					Intent intent = new Intent(getActivity(), GiftCarActivity.class);
					startActivity(intent);
				}
			}
		});
		mNavigateBar.setRightButtonBackground(R.drawable.gift_car);
		listViewClassify = (ZrcListView) contentView.findViewById(R.id.customized_listview);
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.customized_header_view, null);
		
		gridview = (PpGridView) headerView.findViewById(R.id.gridview_produces);
		produces = getResources().getStringArray(R.array.produces);
		producesAdapter = new ProduceGridViewAdapter(getActivity(), produces, producesIcon);
		gridview.setAdapter(producesAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), CustomizedGoodsActivity.class);
				// The extra is "0" followed by the tapped position, so position 3 sends "03".
				intent.putExtra("produceType", "0" + position);
				getActivity().startActivity(intent);
			}
		});
		// The header takes position 0 of the list, which is why onItemClick subtracts one from the
		// position.
		listViewClassify.addHeaderView(headerView);
		
		SimpleHeader header = new SimpleHeader(getActivity());
		listViewClassify.setHeadable(header);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		// requestDatas is called from this listener; initView itself makes no request.
		listViewClassify.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestDatas();
			}
		});
		// Must run after listViewClassify is found, and creates datas before any response can
		// reach initClassify.
		initDatas();
	}

	@Override
	public void requestDatas() {
		// 通过网络获取数据
		GsonRequest<LJJClassifyShow> classifylistRequest = new GsonRequest<LJJClassifyShow>(
				Request.Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjClassify/getListClassify.do",
				LJJClassifyShow.class,
				new Response.Listener<LJJClassifyShow>() {
					@Override
					public void onResponse(LJJClassifyShow classifylist) {
						// A non-null body ends the refresh as successful and rebuilds the list; a
						// null body ends it as failed and leaves the list unchanged.
						if (classifylist != null) {
							listViewClassify.setRefreshSuccess();
							initClassify(classifylist.getClassifys());
						} else {
							listViewClassify.setRefreshFail();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the user is warned and the refresh is ended as
						// failed.
						AppRequest.networkErrorWarning(getActivity());
						listViewClassify.setRefreshFail();
					}
				});
		// The request goes onto the shared application queue; Volley delivers the listeners on the
		// main thread, so they may touch views.
		LJJApplication.mQueue.add(classifylistRequest);
	}
	// 处理数据后刷新列表
	protected void initClassify(List<LJJClassify> list) {
		// Each category's subcategory names are joined with slashes into its remark: children "A"
		// and "B" build "A/B/", which is trimmed to "A/B", and no children give an empty remark.
		for (LJJClassify cs : list) {
			StringBuffer classifys = new StringBuffer();
			for (LJJClassify csf : cs.getClassifys()) {
				classifys.append(csf.getName());
				classifys.append("/");
			}
			// 去除最后一个字符
			if (classifys.length() > 0)
				classifys.deleteCharAt(classifys.length() - 1);
			cs.setRemark(classifys.toString());
		}

		// 刷新界面
		datas.clear();
		datas.addAll(list);
		adapterClassify.notifyDataSetChanged();
	}
	
	// 初始化数据
	private void initDatas() {
		datas = new ArrayList<LJJClassify>();
		adapterClassify = new ClassifyAdapter(getActivity(), datas);
		listViewClassify.setAdapter(adapterClassify);
		listViewClassify.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		// Position 0 is the grid header and is ignored; position 1 maps to datas.get(0), whose
		// name becomes the title extra and whose remark becomes the classify extra.
		if (position != 0) {
			Intent intent = new Intent(getActivity(), ClassifyGoodsActivity.class);
			intent.putExtra("title", datas.get(position - 1).getName());
			intent.putExtra("classify", datas.get(position - 1).getRemark());
			getActivity().startActivity(intent);
		}
	}
}
