/*
 * Walks from the main screen's wait-receive entry to the after-sale screen of order o5. It checks
 * that an empty reason only raises a toast, leaving the order at 20 and the screen open. It then
 * checks that a given reason moves the order to 60 and stores that reason. Stored rows are read
 * with stored(table, id), and the update is awaited with waitUntil because it is asynchronous.
 */
package com.velrira.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.mine.activity.OrderManageActivity;
import com.velrira.mine.activity.OrderSaleOffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Applying for after-sale from the wait-receive list: a reason is required, then the order is 60. */
@RunWith(RobolectricTestRunner.class)
public class OrderSaleOffTest extends OrdersTestSupport {

	@Test
	public void applyForAfterSaleNeedsReason() {
		MainActivity main = mineTab("u1");
		main.findViewById(R.id.mine_tv_wait_receive).performClick();
		OrderManageActivity orders = follow(main, OrderManageActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.order_manage_listview);
		// u1 has one order waiting to be received, o5 (方形抱枕, 99.0), as the checks on the next
		// screen expect.
		waitUntil(() -> rows(list) == 1);
		// The row's left button opens the after-sale screen for that order.
		row(list, 0).findViewById(R.id.order_manage_list_loperation).performClick();

		OrderSaleOffActivity saleOff = follow(orders, OrderSaleOffActivity.class);
		assertEquals("方形抱枕", ((TextView) saleOff.findViewById(R.id.order_saleoff_name)).getText().toString());
		assertEquals("￥ 99.0", ((TextView) saleOff.findViewById(R.id.order_saleoff_price)).getText().toString());

		// 没有理由不能申请
		saleOff.findViewById(R.id.order_saleoff_apply_back).performClick();
		// The empty-reason toast is checked straight after the click, without waiting.
		assertEquals("请输入申请售后的理由...", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> true);
		assertFalse(saleOff.isFinishing());
		// Nothing was sent, so o5 stays at 20.
		assertEquals(20, num(stored("order", "o5").get("orderstate")));

		((EditText) saleOff.findViewById(R.id.order_saleoff_content)).setText("抱枕有破损");
		// The successful application uses the change button, while the empty-reason check used the
		// back button.
		saleOff.findViewById(R.id.order_saleoff_apply_change).performClick();
		waitUntil(() -> saleOff.isFinishing());
		assertEquals(60, num(stored("order", "o5").get("orderstate")));
		// The reason is stored in the order's assess column.
		assertEquals("抱枕有破损", stored("order", "o5").get("assess"));
	}
}
