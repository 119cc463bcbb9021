/*
 * Tests the order list opened from each Mine header button and the two operation buttons on each
 * row. openOrders presses one header button on the same main activity and returns the list page it
 * started, so one test can visit several lists in turn. Each operation is checked on screen
 * through the rows left, and in the stub store through the order's new state or its removal.
 */
package com.velrira.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.bean.LJJOrder;
import com.velrira.mine.activity.OrderManageActivity;
import com.velrira.mine.activity.OrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Orders by state from the Mine header, each row's two operations. */
@RunWith(RobolectricTestRunner.class)
public class OrderManageTest extends OrdersTestSupport {

	/** Opens the order list of one Mine header button and waits for its rows. */
	private static OrderManageActivity openOrders(MainActivity main, int button) {
		main.findViewById(button).performClick();
		OrderManageActivity orders = follow(main, OrderManageActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.order_manage_listview);
		// Waits only for at least one row, so it suits lists that have orders; callers then assert
		// the exact count.
		waitUntil(() -> rows(list) > 0);
		return orders;
	}

	@Test
	public void waitPayingOrdersCancelAndPay() {
		MainActivity main = mineTab("u1");
		OrderManageActivity orders = openOrders(main, R.id.mine_tv_wait_paying);
		ListView list = (ListView) orders.findViewById(R.id.order_manage_listview);
		assertEquals(2, rows(list));

		View first = row(list, 0);
		assertEquals("订单号：15060128", ((TextView) first.findViewById(R.id.order_manage_list_order_sn)).getText().toString());
		assertEquals("￥ 237.0", ((TextView) first.findViewById(R.id.order_manage_list_order_money)).getText().toString());
		// Each order row holds its own nested list of items, and this order has two.
		ListView items = (ListView) first.findViewById(R.id.order_manage_list_listview);
		assertEquals(2, items.getAdapter().getCount());
		Button cancel = (Button) first.findViewById(R.id.order_manage_list_loperation);
		assertEquals("取消订单", cancel.getText().toString());
		// Cancelling deletes order o4 outright instead of changing its state, which the null
		// lookup below checks.
		cancel.performClick();
		waitUntil(() -> rows(list) == 1);
		assertNull(stored("order", "o4"));

		Button pay = (Button) row(list, 0).findViewById(R.id.order_manage_list_roperation);
		assertEquals("立即付款", pay.getText().toString());
		// Paying puts the order into the shared payingOrder list and starts the pay page.
		pay.performClick();
		LJJOrder paying = AppState.payingOrder.get(0);
		assertEquals("o3", paying.getId());
		// Exactly one order is queued: o3, from the one row left.
		assertEquals(1, AppState.payingOrder.size());
		android.content.Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
		// The total is passed as a float extra, so 39 is compared with a small tolerance.
		assertEquals(39f, next.getFloatExtra("totalMoney", 0), 0.001);
	}

	/** Default praise (30 to 40), confirm receipt (20 to 30) and cancel after-sale (60 back to 20). */
	@Test
	public void receiveCommentAndSaleOffOperations() {
		MainActivity main = mineTab("u1");
		// 售后管理的“处理中”只是提示，没有操作
		OrderManageActivity saleOff = openOrders(main, R.id.mine_tv_order_manage);
		ListView saleOffList = (ListView) saleOff.findViewById(R.id.order_manage_listview);
		// The first row of the after-sale list carries the in-hand button.
		Button inHand = (Button) row(saleOffList, 0).findViewById(R.id.order_manage_list_roperation);
		assertEquals("处理中", inHand.getText().toString());
		inHand.performClick();
		// The condition is always true, so nothing is awaited; the checks below then find no page
		// started and the row still in place.
		waitUntil(() -> true);
		assertNull(shadowOf(saleOff).getNextStartedActivity());
		assertEquals(1, rows(saleOffList));

		// Each case holds a label, an order id and an expected state; together with buttons and
		// sides these form three parallel arrays read by the same index.
		String[][] cases = {
				{ "默认好评", "o6", "40" },
				{ "确认收货", "o5", "30" },
				{ "取消售后", "o9", "20" } };
		int[] buttons = { R.id.mine_tv_wait_comment, R.id.mine_tv_wait_receive, R.id.mine_tv_order_manage };
		// Which button holds each operation: left for default praise and for cancelling
		// after-sale, right for confirming receipt.
		int[] sides = { R.id.order_manage_list_loperation, R.id.order_manage_list_roperation,
				R.id.order_manage_list_loperation };
		for (int i = 0; i < cases.length; i++) {
			// Each pass opens a fresh list page from the same main activity.
			OrderManageActivity orders = openOrders(main, buttons[i]);
			ListView list = (ListView) orders.findViewById(R.id.order_manage_listview);
			assertEquals(1, rows(list));
			// Example: i = 1 opens the wait-receive list, takes its right button labelled 确认收货,
			// and expects o5 to end in state 30.
			Button button = (Button) row(list, 0).findViewById(sides[i]);
			assertEquals(cases[i][0], button.getText().toString());
			button.performClick();
			// The order acted on leaves this list, so the list empties, yet the order stays in the
			// store with its new state.
			waitUntil(() -> rows(list) == 0);
			assertEquals(Integer.parseInt(cases[i][2]), num(stored("order", cases[i][1]).get("orderstate")));
			// 列表空了显示空布局
			assertTrue(list.getEmptyView().isShown());
		}
		// Default praise also stores its label as o6's assess value.
		assertEquals("默认好评", stored("order", "o6").get("assess"));
	}
}
