/*
 * Lets the user request after-sales service for the first order in AppState.payingOrder. The page
 * shows that order's first item picture, order number, name and total. Either button sends the
 * typed reason with the order to the server, and the page closes once the update succeeds.
 */
package com.velrira.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderItem;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

public class OrderSaleOffActivity extends BaseActivity implements
		OnClickListener
{
	private NavigateBar mNavigateBar;

	private Button btnApplyBack, btnApplyChange;
	private EditText edtReason;
	private ImageView imgPhoto;
	private TextView tvOrderSn, tvOrderName, tvOrderPrice;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_sale_off);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(
				R.color.nvg_background));

		this.initView();
	}

	private void initView()
	{
		mNavigateBar = (NavigateBar) findViewById(R.id.order_saleoff_navigate_bar);
		mNavigateBar.setTitle(R.string.apply_saleoff);
		mNavigateBar.getTitle().setTextColor(
				getResources().getColor(R.color.nvg_textcolor_two));
		mNavigateBar.setLeftButton("",
				new NavigateBar.OnLeftButtonClickListener()
				{
					public void onClick(View button)
					{
						finish();
					}
				});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(
				R.color.nvg_background_two));

		this.imgPhoto = (ImageView) findViewById(R.id.order_saleoff_image);
		this.tvOrderSn = (TextView) findViewById(R.id.order_saleoff_sn);
		this.tvOrderName = (TextView) findViewById(R.id.order_saleoff_name);
		this.tvOrderPrice = (TextView) findViewById(R.id.order_saleoff_price);
		this.edtReason = (EditText) findViewById(R.id.order_saleoff_content);
		this.edtReason.setHint("亲,请您慎重考虑,如果不是质量问题我们是不会受理的...");
		this.btnApplyBack = (Button) findViewById(R.id.order_saleoff_apply_back);
		this.btnApplyBack.setOnClickListener(this);
		this.btnApplyChange = (Button) findViewById(R.id.order_saleoff_apply_change);
		this.btnApplyChange.setOnClickListener(this);

		LJJOrder o = AppState.payingOrder.get(0);
		// The picture is fetched by the file name kept in the first item's remark field.
		LJJApplication.mFinalBitmap
				.display(this.imgPhoto,
						"http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="
								+ o.getOrderitems().get(0).getRemark());
		tvOrderSn.setText(this.getString(R.string.title_order_sn)
				+ o.getOrdersn());
		tvOrderName.setText(o.getOrderitems().get(0).getGoodsname());
		tvOrderPrice.setText("￥ " + o.getTotalprices());
	}

	public void onClick(View v)
	{
		// An empty reason stops both buttons before the order is changed. Text made only of spaces
		// still passes this check.
		String resson = edtReason.getText().toString();
		if (resson.length() == 0)
		{
			this.showToast("请输入申请售后的理由...");
			return;
		}

		// The return and exchange buttons set the same state, 60, and share all the steps that
		// follow.
		switch (v.getId())
		{
			case R.id.order_saleoff_apply_back:
				AppState.payingOrder.get(0).setOrderstate(60);

				break;
			case R.id.order_saleoff_apply_change:
				AppState.payingOrder.get(0).setOrderstate(60);

				break;
			default:
				break;
		}

		// The reason is stored in the order's assess field and sent with the update. The order in
		// AppState keeps the new state and reason even if the request fails.
		AppState.payingOrder.get(0).setAssess(resson);
		AppRequest
				.operateOrder(
						AppState.payingOrder.get(0),
						"http://203.0.113.10/VelriRaServer/ljjOrder/updateOrder.do",
						new AppRequest.RequestCallBack()
						{

							public void requestSuccess(String result)
							{
								OrderSaleOffActivity.this.finish();
							}

							public void requestFail(String result)
							{
								// On failure, only a warning is shown and the page stays open.
								AppRequest.networkErrorWarning(OrderSaleOffActivity.this);
							}

						});
	}
}
