/*
 * Shows a pull-to-refresh list backed by a SaleOffAdapter and filled with seven
 * default-constructed LJJOrder objects; no request is made to the server. onCreate tints the
 * system bars, reads the "title" extra and calls initView. initView sets up the navigation bar,
 * the header and footer colours and the refresh and load-more listeners, then builds the adapter.
 */
package com.velrira.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.bean.LJJOrder;
import com.velrira.mine.adapter.SaleOffAdapter;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;
import com.velrira.widget.NavigateBar.OnLeftButtonClickListener;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;
import zrc.widget.ZrcListView.OnStartListener;

/**
 * @Description:我的特惠
 */
public class MySaleOffActivity extends BaseActivity {
	private NavigateBar mNavigateBar;

	/**
	 * Title from the intent's "title" extra; null if the extra was absent.
	 */
	private String title;
	private ZrcListView listView;
	private List<LJJOrder> datas;
	private SaleOffAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sale_off);
		
		SystemBarTintManager tintManager =new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));

		title = getIntent().getStringExtra("title");

		initView();

	}

	private void initView() {

		mNavigateBar = (NavigateBar) findViewById(R.id.my_saleoff_navigate_bar);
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

		listView = (ZrcListView) findViewById(R.id.my_saleoff_listview);
		// Pull-down header, tinted with the navigation background colour for both its circle and
		// its text.
		SimpleHeader header = new SimpleHeader(this);
		header.setCircleColor(getResources().getColor(R.color.nvg_background));
		header.setTextColor(getResources().getColor(R.color.nvg_background));
		listView.setHeadable(header);
		
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.nvg_background));
        listView.setFootable(footer);
		
		// Pulling down calls requestDatas, which ends the refresh at once.
		listView.setOnRefreshStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				requestDatas();
			}
		});

		listView.setOnLoadMoreStartListener(new OnStartListener(){
              @Override
              public void onStart() {
                  loadMoreDatas();
              }
             
        });

		// Runs last, after the list view and its listeners are set.
		initAdapter();

	}

	private void initAdapter() {
		datas = new ArrayList<LJJOrder>();
		// Seven empty orders, so the list always shows seven rows whatever the adapter draws for
		// them.
		for (int i = 0; i < 7; i++) {
			LJJOrder order = new LJJOrder();
			datas.add(order);
		}
		adapter = new SaleOffAdapter(this, datas);
		listView.setAdapter(adapter);
	}

	protected void requestDatas() {
		// Marks the refresh as successful right away; the rows are not changed.
		listView.setRefreshSuccess(); 
	}
	
	protected void loadMoreDatas() {
		
	}
}
