/*
 * Tests the gifts page for user u1 from Mine menu position 4: it lists two orders, and the second
 * row's right button hides its record by removing the order. A separate entry outside the list
 * opens a detail page titled for Taobao orders.
 */
package com.velrira.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.home.activity.GoodsDetailActivity;
import com.velrira.mine.activity.MyGiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My gifts from the Mine menu: the commented orders (state 40), each one's record can be hidden. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftTest extends OrdersTestSupport {

	@Test
	public void giftsListedAndHidden() {
		Intent intent = mineMenu(mineTab("u1"), 4);
		// The menu passes the page title as an extra on its Intent.
		assertEquals("我的礼物", intent.getStringExtra("title"));
		MyGiftActivity gifts = Robolectric.buildActivity(MyGiftActivity.class, intent).setup().get();
		ListView list = (ListView) gifts.findViewById(R.id.my_gift_listview);
		waitUntil(() -> rows(list) == 2);
		View first = row(list, 0);
		assertEquals("订单号：15060149", ((TextView) first.findViewById(R.id.order_manage_list_order_sn)).getText().toString());
		// The first gift row shows no left operation.
		assertEquals(View.GONE, first.findViewById(R.id.order_manage_list_loperation).getVisibility());

		Button hide = (Button) row(list, 1).findViewById(R.id.order_manage_list_roperation);
		assertEquals("隐藏记录", hide.getText().toString());
		hide.performClick();
		// Hiding deletes the order itself: the list drops to one row and order o8 is gone from the
		// stub store.
		waitUntil(() -> rows(list) == 1);
		assertNull(stored("order", "o8"));

		// 列表外的淘宝订单入口
		gifts.findViewById(R.id.my_gift_time_remeber).performClick();
		// The entry starts the goods detail page with its title passed as an extra.
		Intent taobao = shadowOf(gifts).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), taobao.getComponent().getClassName());
		assertEquals("淘宝订单", taobao.getStringExtra("title"));
	}
}
