/*
 * Exercises the gift car screen, which lists u1's unpaid orders, each with its own list of items,
 * against stub-server data. The helpers open the screen from the Classify tab and find order and
 * item rows by their data position, skipping the list's leading extra row. The tests tick orders,
 * items or everything, read the total text, change counts, delete in edit mode and pay. They then
 * check AppState.payingOrder, which is handed to OrderPayActivity, and the stub's order tables.
 */
package com.velrira.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.bean.LJJOrder;
import com.velrira.customized.activity.GiftCarActivity;
import com.velrira.mine.activity.OrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The gift car: orders in state 0, selection and totals, counts, deleting, paying the selection. */
@RunWith(RobolectricTestRunner.class)
public class GiftCarTest extends CustomizeTestSupport {

	/** The gift car as u1 opens it from the Classify tab's title bar, once it lists its orders. */
	private static GiftCarActivity openGiftCar(int orders) {
		MainActivity main = startApp("u1");
		openClassifyTab(main);
		main.findViewById(R.id.customized_navigate_bar).findViewById(R.id.right_btn).performClick();
		GiftCarActivity car = follow(main, GiftCarActivity.class);
		AdapterView<?> list = (AdapterView<?>) car.findViewById(R.id.gift_car_listview);
		// The adapter has two rows besides the orders, so 2 orders give 4; waiting until the first
		// order's item list is drawn makes the row lookups possible.
		waitUntil(() -> list.getAdapter().getCount() == orders + 2 && shown(list, 1, R.id.my_gift_list_listview) != null);
		return car;
	}

	/** An order's row (0 is the newest). */
	private static View order(GiftCarActivity car, int index) {
		AdapterView<?> list = (AdapterView<?>) car.findViewById(R.id.gift_car_listview);
		// Data row i is adapter position i + 1, and children are numbered from the first visible
		// position, so the row must be on screen.
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	/** An order item's row inside an order's row. */
	private static View item(GiftCarActivity car, int order, int index) {
		return ((ViewGroup) order(car, order).findViewById(R.id.my_gift_list_listview)).getChildAt(index);
	}

	private static String total(GiftCarActivity car) {
		return ((TextView) car.findViewById(R.id.gift_car_all_money)).getText().toString();
	}

	/** All selected gives the total, a count raised is saved; only what is selected goes to payment. */
	@Test
	public void selectChangeCountAndPaySelected() {
		GiftCarActivity car = openGiftCar(2);
		assertEquals("陶瓷马克杯", ((TextView) item(car, 0, 0).findViewById(R.id.orderitem_list_goods_description)).getText().toString());
		assertEquals("共 3 件商品", ((TextView) order(car, 1).findViewById(R.id.my_gift_list_goods_all_number)).getText().toString());

		CheckBox all = (CheckBox) car.findViewById(R.id.gift_car_all_select);
		all.performClick();
		// With everything ticked, 266.0 is both orders: 217.0 in the older one (one item at 59.0
		// and two at 79.0) and 49.0 in the newer one.
		waitUntil(() -> "￥ 266.0".equals(total(car)));
		item(car, 0, 0).findViewById(R.id.orderitem_list_goods_add).performClick();
		// One more mug at 49.0 raises the total to 315.0 and is written to the stub as a
		// goodscount of 2 for oi3.
		waitUntil(() -> "￥ 315.0".equals(total(car)));
		// The count is matched as a Long, the type the stub table holds it as.
		waitUntil(() -> StubServer.table("orderItem").stream()
				.anyMatch(oi -> "oi3".equals(oi.get("id")) && Long.valueOf(2).equals(oi.get("goodscount"))));

		all.performClick();
		// Tapping all-select again clears every tick, so paying is refused with a toast.
		waitUntil(() -> "￥ 0.0".equals(total(car)));
		car.findViewById(R.id.gift_car_goto_pay).performClick();
		waitForToast("您还没有选择要支付的物品...");

		// the T-shirt of two (79 each) in the older order
		item(car, 1, 1).findViewById(R.id.orderitem_list_is_select).performClick();
		// The T-shirts alone: 2 × 79.0 = 158.0.
		waitUntil(() -> "￥ 158.0".equals(total(car)));
		car.findViewById(R.id.gift_car_goto_pay).performClick();
		Intent pay = shadowOf(car).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(158.0f, pay.getFloatExtra("totalMoney", 0), 0.001);
		assertEquals(1, AppState.payingOrder.size());
		LJJOrder paying = AppState.payingOrder.get(0);
		// The selection is paid as a new order with its own ordersn, holding only oi2.
		assertEquals("15060007", paying.getOrdersn());
		assertEquals(1, paying.getOrderitems().size());
		assertEquals("oi2", paying.getOrderitems().get(0).getId());
		// the new order holds the chosen goods' total, the one left in the car what it still holds
		assertEquals(158.0f, paying.getTotalprices(), 0.001);
		// o1 keeps only oi1, so its stored total drops from 217.0 to 59.0.
		waitUntil(() -> Double.valueOf(59.0).equals(stored("order", "o1").get("totalprices")));
		// the newer order, its count raised above, is paid whole with its goods' total
		order(car, 0).findViewById(R.id.my_gift_list_is_select).performClick();
		car.findViewById(R.id.gift_car_goto_pay).performClick();
		follow(car, OrderPayActivity.class);
		waitUntil(() -> Double.valueOf(98.0).equals(stored("order", "o2").get("totalprices")));
	}

	/** Editing: a selected order is deleted with its items, a selected item alone from its order. */
	@Test
	public void editDeletesSelectedOrdersAndItems() {
		GiftCarActivity car = openGiftCar(2);
		TextView edit = (TextView) car.findViewById(R.id.gift_car_navigate_bar).findViewById(R.id.right_btn);
		edit.performClick();
		// In edit mode the pay button turns into delete, and the same button is pressed below.
		assertEquals("删除", ((TextView) car.findViewById(R.id.gift_car_goto_pay)).getText().toString());

		// Ticking o2 deletes it together with oi3, while ticking oi1 alone removes only that item
		// from o1.
		order(car, 0).findViewById(R.id.my_gift_list_is_select).performClick();
		item(car, 1, 0).findViewById(R.id.orderitem_list_is_select).performClick();
		car.findViewById(R.id.gift_car_goto_pay).performClick();
		waitUntil(() -> StubServer.table("order").stream().noneMatch(o -> "o2".equals(o.get("id")))
				&& StubServer.table("orderItem").stream().noneMatch(oi -> "oi1".equals(oi.get("id"))
						|| "oi3".equals(oi.get("id"))));
		assertTrue(StubServer.table("orderItem").stream().anyMatch(oi -> "oi2".equals(oi.get("id"))));
		AdapterView<?> list = (AdapterView<?>) car.findViewById(R.id.gift_car_listview);
		// One order plus two extra rows makes 3, and the remaining order keeps only oi2.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(1, ((AdapterView<?>) order(car, 0).findViewById(R.id.my_gift_list_listview)).getCount());
	}

	/** Ten orders a page; loading more stops at an empty page; 全选 takes the orders not drawn too. */
	@Test
	public void loadMoreStopsAtAnEmptyPage() {
		// Nine more orders of one 49.0 mug each give u1 eleven orders, more than one page of ten.
		for (int i = 0; i < 9; i++) {
			post("ljjOrder/addOrder.do", "userid", "u1", "ordersn", "1506100" + i, "orderstate", "0",
					"receivephone", "", "receiveaddress", "", "totalprices", "49.0", "distotalprices", "49.0",
					"customizedid", "c3", "goodscolor", "白色", "goodssize", "均码", "goodsname", "陶瓷马克杯",
					"goodsprice", "49.0", "goodscount", "1");
		}
		GiftCarActivity car = openGiftCar(10);
		AdapterView<?> list = (AdapterView<?>) car.findViewById(R.id.gift_car_listview);
		// Scrolling to position 10, the last data row of the first page, loads the second page: 11
		// orders + 2 = 13.
		list.setSelection(10);
		waitUntil(() -> list.getAdapter().getCount() == 13);
		// The next request returns an empty page, so the footer's child is hidden and no rows are
		// added.
		list.setSelection(11);
		View footer = ((ViewGroup) list.getAdapter().getView(12, null, list)).getChildAt(0);
		waitUntil(() -> footer.getVisibility() == View.GONE);
		assertEquals(13, list.getAdapter().getCount());

		car.findViewById(R.id.gift_car_all_select).performClick();
		// Select-all also takes the order not yet drawn: 266.0 + 9 × 49.0 = 707.0, and all 11
		// orders go to payment.
		waitUntil(() -> "￥ 707.0".equals(total(car)));
		car.findViewById(R.id.gift_car_goto_pay).performClick();
		assertEquals(707.0f, shadowOf(car).getNextStartedActivity().getFloatExtra("totalMoney", 0), 0.001);
		assertEquals(11, AppState.payingOrder.size());
	}
}
