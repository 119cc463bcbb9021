/*
 * Shows the payment page for the orders held in AppState.payingOrder, fills in their delivery
 * address and hands payment to BeeCloud. On start it reads the amount and a reform flag from the
 * intent, then asks the server for the user's default address. That answer, or an address returned
 * from the picker, is copied into every paying order and, when the flag is set, triggers one pass
 * of reformOrder. The pay button builds a BeeCloud request from the first order and the chosen
 * channel. A successful payment marks every order paid on the server, credits points once and
 * closes the page.
 */
package com.velrira.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJAddress;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderItem;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.util.HashMap;
import java.util.Map;

public class OrderPayActivity extends BaseActivity implements OnClickListener
{
	private NavigateBar mNavigateBar;
	private TextView tvReceiver, tvAddress, tvOtherAddress, tvTotalMoney,
			tvGoodsDetail, tvDiscountMoney;
	private Button btnCheckPay;
	private RadioButton rdbAlipay, rdbWxpay, rdbBankpay;
	private LJJAddress defaultAddress;
	/**
	 * Both come from the totalMoney extra. discountMoney is the amount charged and shown as still
	 * to pay, and it is only assigned in onCreate, so it stays equal to totalMoney.
	 */
	private float totalMoney, discountMoney;
	/**
	 * Set from the reform extra and cleared by initDefaultAddress after its first reformOrder
	 * pass, so a later address choice does not resubmit the orders.
	 */
	private boolean isReform;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(
				R.color.nvg_background));

		// Missing extras default to 0 and false, so the page then shows ￥ 0.0 and skips the reform
		// pass.
		this.totalMoney = this.getIntent().getFloatExtra("totalMoney", 0);
		this.isReform = this.getIntent().getBooleanExtra("reform", false);
		this.discountMoney = this.totalMoney;

		this.initView();
	}

	private void initView()
	{
		mNavigateBar = (NavigateBar) findViewById(R.id.order_pay_navigate_bar);
		mNavigateBar.setTitle(R.string.pay_page);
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

		this.tvReceiver = (TextView) findViewById(R.id.order_pay_receiver);
		this.tvAddress = (TextView) findViewById(R.id.order_pay_address);
		this.tvOtherAddress = (TextView) findViewById(R.id.order_pay_other_address);
		this.tvOtherAddress.setOnClickListener(this);

		this.tvTotalMoney = (TextView) findViewById(R.id.order_pay_should_pay);
		this.tvTotalMoney.setText("￥ " + this.totalMoney);

		this.tvGoodsDetail = (TextView) findViewById(R.id.order_pay_goods_detail);
		this.tvGoodsDetail.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(OrderPayActivity.this,
						OrderDetailActivity.class);
				// Only the first paying order is passed to the detail page, even when several are
				// being paid.
				intent.putExtra("order", AppState.payingOrder.get(0));
				startActivity(intent);
			}
		});

		this.tvDiscountMoney = (TextView) findViewById(R.id.order_pay_still_pay);
		this.tvDiscountMoney.setText("￥ " + this.discountMoney);

		this.btnCheckPay = (Button) findViewById(R.id.order_pay_check_pay);
		this.btnCheckPay.setOnClickListener(this);

		this.rdbAlipay = (RadioButton) findViewById(R.id.order_pay_alipay);
		this.rdbWxpay = (RadioButton) findViewById(R.id.order_pay_weixinpay);
		this.rdbBankpay = (RadioButton) findViewById(R.id.order_pay_bankpay);

		// The address request starts only after all views exist, because its response writes into
		// tvReceiver and tvAddress.
		this.getDefaultAddress();
	}

	private void getDefaultAddress()
	{
		// Posts the user id and expects one address as JSON. On a network or parse error the
		// picker is opened instead, through the same onClick path the other-address text uses.
		GsonRequest<LJJAddress> defaultAddressRequest = new GsonRequest<LJJAddress>(
				Request.Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjAddress/getDefaultAddress.do",
				LJJAddress.class, new Response.Listener<LJJAddress>()
				{
					public void onResponse(LJJAddress address)
					{
						OrderPayActivity.this.initDefaultAddress(address);
					}
				}, new Response.ErrorListener()
				{
					public void onErrorResponse(VolleyError error)
					{
						Log.e(getClass().getName(), error.toString());
						OrderPayActivity.this
								.onClick(OrderPayActivity.this.tvOtherAddress);
					}
				})
		{
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AppState.currentUser.getId());
				return map;
			}
		};
		LJJApplication.mQueue.add(defaultAddressRequest);
	}

	/**
	 * Serves both the server's default address and the picker's result. A null address leaves the
	 * labels and orders untouched but still lets a pending reform run.
	 */
	protected void initDefaultAddress(LJJAddress address)
	{
		this.defaultAddress = address;
		if (this.defaultAddress != null)
		{
			tvReceiver.setText(this.defaultAddress.getReceiver() + " "
					+ this.defaultAddress.getReceiverphone());
			tvAddress.setText(this.defaultAddress.getAddress()
					+ this.defaultAddress.getDetailaddress());
			// 付款的订单收货地址和页面显示的一致
			for (LJJOrder o : AppState.payingOrder)
			{
				// The orders take the label text, so the receive phone field holds the receiver, a
				// space and the phone together.
				o.setReceivephone(tvReceiver.getText().toString());
				o.setReceiveaddress(tvAddress.getText().toString());
			}
		}

		// Running the reform only here means the resubmitted orders carry the address just copied
		// in.
		if (this.isReform)
		{
			this.reformOrder();
			this.isReform = false;
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.order_pay_other_address:
				Intent intent = new Intent(OrderPayActivity.this,
						AddressManageActivity.class);
				intent.putExtra("isGet", true);
				intent.putExtra("title", "选择收货地址");
				// Request code 114 is what onActivityResult checks to recognise this pick.
				startActivityForResult(intent, 114);
				break;
			case R.id.order_pay_check_pay:
				this.gotoPayMoney();
				break;
			default:
				break;
		}
	}

	/**
	 * For each order, a new order number is built from the old one and the state is set to 10. An
	 * order without an id is created on the server through addOrder when its first item also has
	 * no id, and through payOrder otherwise. An order that already has an id is only updated.
	 */
	private void reformOrder()
	{
		for (LJJOrder o : AppState.payingOrder)
		{
			o.setOrdersn(AppRequest.createOrderSn(o.getOrdersn()));
			o.setOrderstate(10);

			if (o.getId() == null)
			{
				if (o.getOrderitems().get(0).getId() == null)
				{
					AppRequest.addOrder(o, o.getOrderitems().get(0),
							new AppRequest.RequestCallBack()
							{
								public void requestSuccess(String result)
								{
									// Only a reply longer than 20 characters is taken as the new
									// order id; shorter replies leave the id null.
									if (result.length() > 20)
										o.setId(result);
								}

								public void requestFail(String result)
								{
									// A single failed order shows a warning and closes the whole
									// page.
									AppRequest.networkErrorWarning(OrderPayActivity.this);
									OrderPayActivity.this.finish();
								}

							});
				}
				else
				{
					this.payOrder(o);
				}
			}
			else
			{
				AppRequest
						.operateOrder(
								o,
								"http://203.0.113.10/VelriRaServer/ljjOrder/updateOrder.do",
								null);
			}
		}
	}

	/**
	 * Needs a checked channel. The bank option stops with a notice before any request is made.
	 */
	private void gotoPayMoney()
	{
		this.showToast("正在准备支付...");
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");
		Map<String, String> mapOptional = null;
		// With several orders, their numbers go into the optional map as order0, order1 and so on.
		// The bill itself carries only the first order's number and its first item's name.
		if (AppState.payingOrder.size() > 1)
		{
			mapOptional = new HashMap<String, String>();
			for (int i = 0; i < AppState.payingOrder.size(); i++)
			{
				String optionalKey = "order" + i;
				String optionalValue = AppState.payingOrder.get(i).getOrdersn();
				mapOptional.put(optionalKey, optionalValue);
			}
		}

		BCPay.PayParam ppm = new BCPay.PayParam();
		LJJOrder order = AppState.payingOrder.get(0);
		ppm.billNum = order.getOrdersn();
		ppm.billTitle = order.getOrderitems().get(0).getGoodsname();
		// The fee is sent in cents and rounded, not truncated: 19.99 times 100 gives 1998.9999 as
		// a float, and rounding yields 1999.
		ppm.billTotalFee = Math.round(this.discountMoney * 100);
		ppm.optional = mapOptional;

		if (this.rdbAlipay.isChecked())
		{
			ppm.channelType = BCReqParams.BCChannelTypes.ALI_APP;
		}
		else if (this.rdbWxpay.isChecked())
		{
			BCPay.initWechatPay(OrderPayActivity.this, "YOUR_WECHAT_APP_ID");
			ppm.channelType = BCReqParams.BCChannelTypes.WX_APP;
		}
		else if (this.rdbBankpay.isChecked())
		{
			this.showToastCenter("此功能暂未开放...");
			return;
		}

		BCPay.getInstance(this).reqPaymentAsync(ppm, new BCCallback()
		{
			public void done(BCResult result)
			{
				final BCPayResult bcPayResult = (BCPayResult) result;
				// The result is handled on the UI thread because it shows toasts and may lead to
				// finish().
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						if ("SUCCESS".equals(bcPayResult.getResult()))
						{
							OrderPayActivity.this.showToastCenter("支付成功...");
							OrderPayActivity.this.successPay();
						}
						else if ("CANCEL".equals(bcPayResult.getResult()))
						{
							OrderPayActivity.this.showToastCenter("用户取消支付...");
						}
						else if ("FAIL".equals(bcPayResult.getResult()))
						{
							OrderPayActivity.this
									.showToastCenter("支付失败, 原因: "
											+ bcPayResult.getErrMsg() + ", "
											+ bcPayResult.getDetailInfo());
						}
						else if ("UNKNOWN".equals(bcPayResult.getResult()))
						{
							OrderPayActivity.this.showToastCenter("订单状态未知...");
						}
					}

				});

			}

		});
	}

	/**
	 * Sets every paying order to state 20 and updates each on the server separately, so each reply
	 * runs its own callback.
	 */
	public void successPay()
	{
		for (LJJOrder o : AppState.payingOrder)
		{
			o.setOrderstate(20);
			AppRequest.operateOrder(o,
					"http://203.0.113.10/VelriRaServer/ljjOrder/updateOrder.do",
					new AppRequest.RequestCallBack()
					{

						public void requestSuccess(String result)
						{
							if ("成功".equals(result))
							{
								// The cast binds before the division, so the amount is truncated
								// first: 123.9 gives 123 / 10 = 12 points. Anything under 10 gives
								// 0, which is raised to the minimum of 1.
								int interal = (int) OrderPayActivity.this.totalMoney / 10;
								if (interal < 1) interal = 1;
								OrderPayActivity.this
										.showToastCenter("支付成功，获得购物积分" + interal + "分");

								// 积分按这次支付的总额只加一次
								if (o == AppState.payingOrder.get(0))
								{
									AppState.currentUser.setShappingintegral(AppState.currentUser
											.getShappingintegral() + interal);
									AppRequest.updateUserInfo(AppState.currentUser,
											null);
								}

								OrderPayActivity.this.finish();
							}
							else
							{
								OrderPayActivity.this.showToast(result);
							}
						}

						public void requestFail(String result)
						{
							OrderPayActivity.this.showToast(result);
						}

					});
		}
	}

	/**
	 * Creates the order on the server from its fields. While the id is unset it is sent as the
	 * text "null", because of the string concatenation. When the reply carries an id, that id is
	 * stored on the order and on every item, and each item is then updated. A reply without an id
	 * is ignored.
	 */
	public void payOrder(final LJJOrder order)
	{
		GsonRequest<LJJOrder> payOrderRequest = new GsonRequest<LJJOrder>(
				Request.Method.POST,
				"http://203.0.113.10/VelriRaServer/ljjOrder/payOrder.do",
				LJJOrder.class, new Response.Listener<LJJOrder>()
				{
					public void onResponse(LJJOrder od)
					{
						if (od.getId() == null) return;
						order.setId(od.getId());

						for (LJJOrderItem oi : order.getOrderitems())
						{
							oi.setOrderid(od.getId());
							AppRequest
									.operateOrderItem(
											oi,
											"http://203.0.113.10/VelriRaServer/ljjOrder/updateOrderItem.do",
											null);
						}
					}
				}, new Response.ErrorListener()
				{
					public void onErrorResponse(VolleyError error)
					{
						Log.e(getClass().getName(), error.toString());
					}

				})
		{
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("id", "" + order.getId());
				maps.put("userid", order.getUserid());
				maps.put("ordersn", order.getOrdersn());
				maps.put("orderstate", "" + order.getOrderstate());
				maps.put("receivephone", order.getReceivephone());
				maps.put("receiveaddress", order.getReceiveaddress());
				maps.put("totalprices", "" + order.getTotalprices());
				maps.put("distotalprices", "" + order.getDistotalprices());
				return maps;
			}

		};
		LJJApplication.mQueue.add(payOrderRequest);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick is ignored, leaving the current address and orders as they were.
		if (requestCode == 114 && resultCode == RESULT_OK)
		{
			LJJAddress address = (LJJAddress) data
					.getSerializableExtra("address");
			this.initDefaultAddress(address);
		}
	}
}
