/*
 * Drives OrderPayActivity through its real views under Robolectric. Each test checks both the
 * screen and the stored rows read with stored(table, id). The orders to pay are either picked from
 * the waiting-payment list, or put into AppState.payingOrder before the screen opens with reform
 * set; in the second case the test then watches ids appear on those same objects. Server replies
 * arrive asynchronously, so every check that depends on one sits behind waitUntil or waitForReply.
 * BCPay.setNextResult is static and is used up by the next payment request, so each test sets it
 * just before the click it is meant for.
 */
package com.velrira.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.bean.LJJAddress;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderItem;
import com.velrira.mine.activity.AddressManageActivity;
import com.velrira.mine.activity.OrderManageActivity;
import com.velrira.mine.activity.OrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;

/** Paying an order through the BeeCloud stand-in, which answers unpaid unless the test makes it pay. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest extends OrdersTestSupport {

	/**
	 * Casts the found view to TextView, so the id must name a TextView (or a subclass) on that
	 * screen.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A new order as the buy popup makes it: its work, colour, size and count; no ids yet. */
	private static LJJOrder newOrder(String userid, String type, float price, int count, String customizedid) {
		LJJOrder order = new LJJOrder();
		order.setUserid(userid);
		// Both totals are price times count, e.g. 79f × 2 = 158.0; no discount is applied here.
		order.setTotalprices(price * count);
		order.setDistotalprices(price * count);
		// Before the server numbers the order, ordersn carries its kind: "0" for a buy-now order,
		// or the car's number for a gift car part. The test later expects that car number inside
		// the new ordersn.
		order.setOrdersn(type);
		LJJOrderItem item = new LJJOrderItem();
		item.setGoodscolor("白色");
		item.setGoodssize("L");
		item.setGoodsprice(price);
		item.setGoodsname("纯棉圆领T恤");
		item.setGoodscount(count);
		item.setCustomizedid(customizedid);
		List<LJJOrderItem> items = new ArrayList<LJJOrderItem>();
		items.add(item);
		order.setOrderitems(items);
		return order;
	}

	/** An address as AddressManageActivity hands it back. */
	private static LJJAddress address() {
		// The tests expect this shown and stored as "木木 13600000005" (receiver, a space, phone)
		// and "北京市朝阳区建国路1号" (address followed by detail).
		LJJAddress address = new LJJAddress();
		address.setReceiver("木木");
		address.setReceiverphone("13600000005");
		address.setAddress("北京市朝阳区");
		address.setDetailaddress("建国路1号");
		return address;
	}

	/** The payment screen as the buy popup and the gift car open it. */
	private static OrderPayActivity openReform(float totalMoney) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class);
		intent.putExtra("totalMoney", totalMoney);
		intent.putExtra("reform", true);
		// setup() takes the activity through create, start and resume, so whatever it starts on
		// opening (adding the orders, asking for an address) is already under way when this
		// returns.
		return Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
	}

	@Test
	public void payWaitingOrderUnpaidThenPaid() {
		// The assertions below expect user u1 to have two orders waiting for payment, a default
		// address and 40 shopping points.
		MainActivity main = mineTab("u1");
		main.findViewById(R.id.mine_tv_wait_paying).performClick();
		OrderManageActivity orders = follow(main, OrderManageActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.order_manage_listview);
		// The waiting list fills from a server reply; row 1 is the second data row, order o3 of
		// 39.0.
		waitUntil(() -> rows(list) == 2);
		row(list, 1).findViewById(R.id.order_manage_list_roperation).performClick();
		OrderPayActivity pay = follow(orders, OrderPayActivity.class);
		// The receiver text stays empty until the order's address has loaded, so its length tells
		// when the screen is ready.
		waitUntil(() -> text(pay, R.id.order_pay_receiver).length() > 0);
		assertEquals("小明 13800000001", text(pay, R.id.order_pay_receiver));
		assertEquals("浙江省杭州市西湖区文三路100号", text(pay, R.id.order_pay_address));
		assertEquals("￥ 39.0", text(pay, R.id.order_pay_still_pay));

		// 替身默认不付款
		pay.findViewById(R.id.order_pay_check_pay).performClick();
		// String.valueOf turns a missing toast (null) into "null", so the wait keeps going instead
		// of throwing.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
		// The failed payment leaves o3 at 10 and keeps the screen open for another try.
		assertEquals(10, num(stored("order", "o3").get("orderstate")));
		assertFalse(pay.isFinishing());

		// This result is consumed by the very next payment request only.
		BCPay.setNextResult(BCPayResult.RESULT_SUCCESS);
		pay.findViewById(R.id.order_pay_check_pay).performClick();
		waitUntil(() -> pay.isFinishing());
		// The expected points fit one point per full 10 of the amount paid: 39.0 gives 3, taking
		// u1 from 40 to 43.
		assertEquals("支付成功，获得购物积分3分", ShadowToast.getTextOfLatestToast());
		assertEquals(20, num(stored("order", "o3").get("orderstate")));
		// The stored user row is awaited separately; the next line checks the in-app copy in
		// AppState.currentUser.
		waitUntil(() -> num(stored("user", "u1").get("shappingintegral")) == 43);
		assertEquals(43, (int) AppState.currentUser.getShappingintegral());
	}

	/** Buy now (a new order) and part of a gift car order: order numbers, the default address, then paid. */
	@Test
	public void newOrdersGetNumbersAddressAndPay() {
		// Only the login as u1, with its default address, is needed; the returned screen is not
		// used.
		mineTab("u1");
		LJJOrder buyNow = newOrder("u1", "0", 79f, 2, "c1");
		LJJOrder buyNow2 = newOrder("u1", "0", 49f, 1, "c2");
		LJJOrder carPart = newOrder("u1", "15060007", 59f, 1, "c31");
		// The car part's item already exists as oi1 under order o1. Paying is expected to move it
		// into a newly made order, which the wait below detects by oi1's orderid changing.
		carPart.getOrderitems().get(0).setId("oi1");
		carPart.getOrderitems().get(0).setOrderid("o1");
		AppState.payingOrder.add(buyNow);
		// The car part sits between the two buy-now orders, so a new order that follows a moved
		// one is covered too.
		AppState.payingOrder.add(carPart);
		AppState.payingOrder.add(buyNow2);
		// totalMoney is the sum of the three orders: 79 × 2 + 59 + 49 = 266.
		OrderPayActivity pay = openReform(266f);

		// each new order gets the id the server gave it
		waitUntil(() -> buyNow.getId() != null && buyNow2.getId() != null
				&& !"o1".equals(stored("orderItem", "oi1").get("orderid")));
		// 49 × 1 = 49: the second buy-now order gets its own row and is not merged into the first.
		assertEquals(49, num(stored("order", buyNow2.getId()).get("totalprices")));
		Map<String, Object> added = stored("order", buyNow.getId());
		String sn = (String) added.get("ordersn");
		// A new ordersn is today's date as yyMMdd followed by six more characters, 12 in all; sn
		// is passed as the failure message.
		assertTrue(sn, sn.startsWith(new SimpleDateFormat("yyMMdd").format(new Date())) && sn.length() == 12);
		assertEquals(10, num(added.get("orderstate")));
		// Until another address is chosen, new orders take u1's default address, the same one
		// shown in payWaitingOrderUnpaidThenPaid.
		assertEquals("小明 13800000001", added.get("receivephone"));
		assertEquals("浙江省杭州市西湖区文三路100号", added.get("receiveaddress"));
		// The moved order can only be reached through oi1's new orderid, since the test is never
		// handed its id.
		Map<String, Object> moved = stored("order", (String) stored("orderItem", "oi1").get("orderid"));
		assertEquals(10, num(moved.get("orderstate")));
		assertTrue(((String) moved.get("ordersn")).contains("15060007"));

		// another address chosen before paying: the paid orders hold it
		pay.findViewById(R.id.order_pay_other_address).performClick();
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("address", address()));
		BCPay.setNextResult(BCPayResult.RESULT_SUCCESS);
		pay.findViewById(R.id.order_pay_check_pay).performClick();
		waitUntil(() -> pay.isFinishing());
		// Three update replies, one per order, must arrive before the stored rows are checked.
		waitForReply("ljjOrder/updateOrder.do", 3);
		assertEquals(20, num(stored("order", (String) moved.get("id")).get("orderstate")));
		assertEquals(20, num(stored("order", buyNow.getId()).get("orderstate")));
		// The chosen address replaces the default that the orders were stored with when they were
		// added.
		assertEquals("木木 13600000005", stored("order", (String) moved.get("id")).get("receivephone"));
		assertEquals("北京市朝阳区建国路1号", stored("order", buyNow.getId()).get("receiveaddress"));
		assertEquals(20, num(stored("order", buyNow2.getId()).get("orderstate")));
		// 三个订单都已更新，积分按本次总金额只加一次：40 + 26
		assertEquals(66, (int) AppState.currentUser.getShappingintegral());
		waitUntil(() -> num(stored("user", "u1").get("shappingintegral")) == 66);
	}

	/** The new order can't be added (no network): the screen says so and closes, so nothing is paid. */
	@Test
	public void failedNewOrderClosesThePayScreen() {
		// u5 has no default address, so the screen asks for one before sending the order (see
		// withoutDefaultAddressChooseOne).
		mineTab("u5");
		AppState.payingOrder.add(newOrder("u5", "0", 79f, 1, "c1"));
		// Saved so that the finally block can put the proxy port back for the tests that follow.
		String port = System.getProperty("http.proxyPort");
		// nothing listens on port 1
		System.setProperty("http.proxyPort", "1");
		try {
			OrderPayActivity pay = openReform(79f);
			ShadowActivity shadow = shadowOf(pay);
			waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
			shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra("address", address()));
			// Once the address comes back, the order is sent and fails, and the screen closes with
			// the connection error toast.
			waitUntil(() -> pay.isFinishing());
			assertEquals("连接错误！", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** No default address: the screen asks for one (request 114) and the new order takes the chosen one. */
	@Test
	public void withoutDefaultAddressChooseOne() {
		mineTab("u5");
		AppState.payingOrder.add(newOrder("u5", "0", 79f, 1, "c1"));
		OrderPayActivity pay = openReform(79f);
		ShadowActivity shadow = shadowOf(pay);
		// The address request starts only once the screen has found no default address, so the
		// test waits for it.
		waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
		assertEquals(114, ask.requestCode);
		assertEquals(AddressManageActivity.class.getName(), ask.intent.getComponent().getClassName());
		// isGet must be set; the picked address is expected back as the "address" extra.
		assertTrue(ask.intent.getBooleanExtra("isGet", false));

		// receiveResult delivers onActivityResult at once, so the receiver text is checked without
		// waiting; adding the order still needs the server's reply.
		shadow.receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("address", address()));
		assertEquals("木木 13600000005", text(pay, R.id.order_pay_receiver));
		waitUntil(() -> AppState.payingOrder.get(0).getId() != null);
		Map<String, Object> added = stored("order", AppState.payingOrder.get(0).getId());
		assertEquals("北京市朝阳区建国路1号", added.get("receiveaddress"));
		// The added order belongs to u5, the logged-in user.
		assertEquals("u5", added.get("userid"));
	}
}
