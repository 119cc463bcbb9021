/*
 * Shows one order received as the serializable "order" intent extra: the receiver and sender
 * contact lines, the order number, a read-only list of its items and the total. The sender block
 * is hidden when the sender phone is missing. The item list is resized to the full height of all
 * its rows. Tapping a row opens CustomizedDetailActivity with that item's customized id.
 */
package com.velrira.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.bean.LJJOrder;
import com.velrira.customized.activity.CustomizedDetailActivity;
import com.velrira.customized.adapter.OrderItemAdapter;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity {

	private NavigateBar mNavigateBar;// 导航栏

	private TextView tvReceiver;// 收货人信息
	private TextView tvReceiveAddress;// 收货地址
	private RelativeLayout rlSend;
	private TextView tvSender;// 发货人信息
	private TextView tvSendAddress;// 发货地址
	private TextView tvOrderSn;// 订单编号
	private ListView listView;// 商品集合列表
	private TextView tvTotalMoney;// 总金额

	private OrderItemAdapter adapter;

	private LJJOrder order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// 设置系统状态栏背景
		tintManager.setTintColor(getResources().getColor(
				R.color.nvg_background));
		// initView uses the order without a null check, so a missing extra fails with a
		// NullPointerException there.
		order = (LJJOrder) getIntent().getSerializableExtra("order");
		initView();
	}

	private void initView() {

		mNavigateBar = (NavigateBar) findViewById(R.id.order_detail_navigate_bar);
		// 设置标题属性
		mNavigateBar.setTitle(R.string.order_info);
		mNavigateBar.getTitle().setTextColor(
				getResources().getColor(R.color.nvg_textcolor_two));
		// 设置左按钮事件
		mNavigateBar.setLeftButton("",
				new NavigateBar.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						OrderDetailActivity.this.finish();
					}
				});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(
				R.color.nvg_background_two));
		// Only the right button's text colour is set; it gets no text or click listener here.
		mNavigateBar.getRightButton().setTextColor(
				getResources().getColor(R.color.nvg_textcolor_two));

		tvReceiver = (TextView) findViewById(R.id.order_detail_receiver);
		tvReceiveAddress = (TextView) findViewById(R.id.order_detail_receive_address);
		rlSend = (RelativeLayout) findViewById(R.id.order_detail_rl_send);
		tvSender = (TextView) findViewById(R.id.order_detail_sender);
		tvSendAddress = (TextView) findViewById(R.id.order_detail_send_address);
		tvOrderSn = (TextView) findViewById(R.id.order_detail_order_sn);
		listView = (ListView) findViewById(R.id.order_detail_listview);
		tvTotalMoney = (TextView) findViewById(R.id.order_detail_total_money);
		tvReceiver.setText("收货人：" + order.getReceivephone());
		tvReceiveAddress.setText(order.getReceiveaddress());
		// A null or empty sender phone hides the whole sender row, including the address.
		if (order.getSenderphone() == null
				|| order.getSenderphone().length() == 0) {
			rlSend.setVisibility(View.GONE);
		} else {
			tvSender.setText("发货人：" + order.getSenderphone());
			tvSendAddress.setText(order.getSenderaddress());
		}
		tvOrderSn.setText(order.getOrdersn());
		// The adapter is given the order's own item list and put in non-edit mode, so rows are
		// display-only.
		adapter = new OrderItemAdapter(this, order.getOrderitems(), null);
		adapter.setEdit(false);
		listView.setAdapter(adapter);
		// The height is measured from the adapter, so this call must come after setAdapter.
		setListViewHeight(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderDetailActivity.this,
						CustomizedDetailActivity.class);
				// The row position indexes straight into the same item list the adapter was given,
				// so rows and items stay aligned.
				intent.putExtra("customizedId", order.getOrderitems().get(position)
						.getCustomizedid());
				startActivity(intent);
			}
		});
		tvTotalMoney.setText("￥ " + order.getTotalprices());
	}

	/**
	 * Sets the list height to the sum of the row heights plus one divider between each pair of
	 * rows. For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. With
	 * zero rows the result is minus one divider height.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter, the layout params are left unchanged.
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Each row is inflated fresh, with a null convertView, only so it can be measured.
				// These views are not the ones the list later displays.
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes an UNSPECIFIED spec for both sides, so each row reports its
				// natural height.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度

			listView.setLayoutParams(params);
		}
	}
}
