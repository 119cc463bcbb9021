/*
 * Tests the discounts page reached from Mine menu position 3: user u1 sees three vouchers with
 * name, amount and time, and user u2, who has none, sees only the empty view. open goes through
 * mineTab for the given user and builds the page from the menu's Intent.
 */
package com.velrira.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.mine.activity.MyDiscountActivity;
import com.velrira.widget.NavigateBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My discounts from the Mine menu (ljjDiscount/getByUserId.do). */
@RunWith(RobolectricTestRunner.class)
public class MyDiscountTest extends OrdersTestSupport {

	private static MyDiscountActivity open(String userId) {
		Intent intent = mineMenu(mineTab(userId), 3);
		return Robolectric.buildActivity(MyDiscountActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void discountsListed() {
		MyDiscountActivity discounts = open("u1");
		// The title is read from the page's NavigateBar, not from a shared title view.
		NavigateBar bar = (NavigateBar) discounts.findViewById(R.id.my_discount_navigate_bar);
		assertEquals("礼金券", bar.getTitle().getText().toString());
		ListView list = (ListView) discounts.findViewById(R.id.my_discount_listview);
		// Rows arrive asynchronously, so the count is awaited before rows are read from position
		// 0.
		waitUntil(() -> rows(list) == 3);
		View first = row(list, 0);
		assertEquals("满100减10", text(first, R.id.discount_list_name));
		assertEquals("￥ 10.0", text(first, R.id.discount_list_price));
		// Only the time of day is fixed; the date is matched by pattern, so any date in that
		// format at 09:30:00 passes.
		assertTrue(text(first, R.id.discount_list_time).matches("\\d{4}-\\d{2}-\\d{2} 09:30:00"));
		// The third row shows the free-shipping voucher.
		assertEquals("包邮券", text(row(list, 2), R.id.discount_list_name));
	}

	@Test
	public void noDiscountsShowsEmptyView() {
		MyDiscountActivity discounts = open("u2");
		ListView list = (ListView) discounts.findViewById(R.id.my_discount_listview);
		// Waits until the empty view is attached and also shown before reading it.
		waitUntil(() -> list.getEmptyView() != null && list.getEmptyView().isShown());
		assertEquals(0, rows(list));
		// The notice is the empty view's second child; the zero row count confirms that nothing
		// else was listed.
		assertEquals("您还没有优惠卷", ((TextView) ((ViewGroup) list.getEmptyView()).getChildAt(1)).getText().toString());
	}
}
