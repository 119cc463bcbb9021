/*
 * Opens an order's detail from user u1's wait-paying list and checks what it shows: receiver,
 * address, order number, total and the two items, with the shipping section hidden. Tapping the
 * second item then starts the work's detail page with that work's id.
 */
package com.velrira.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.customized.activity.CustomizedDetailActivity;
import com.velrira.mine.activity.OrderDetailActivity;
import com.velrira.mine.activity.OrderManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order's detail, opened from its row in the order list. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends OrdersTestSupport {

	/**
	 * Casts any view to TextView and reads its text; every caller passes a text view.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void orderRowOpensItsDetail() {
		MainActivity main = mineTab("u1");
		main.findViewById(R.id.mine_tv_wait_paying).performClick();
		OrderManageActivity orders = follow(main, OrderManageActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.order_manage_listview);
		waitUntil(() -> rows(list) == 2);
		// Tapping the row's body, not one of its buttons, opens the detail; row 0 is order
		// 15060128.
		row(list, 0).findViewById(R.id.order_manage_list_ll).performClick();

		OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
		assertEquals("收货人：小明 13800000001", text(detail.findViewById(R.id.order_detail_receiver)));
		assertEquals("浙江省杭州市西湖区文三路100号", text(detail.findViewById(R.id.order_detail_receive_address)));
		// The shipping section stays hidden for this order, which is still waiting for payment.
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_rl_send).getVisibility());
		assertEquals("15060128", text(detail.findViewById(R.id.order_detail_order_sn)));
		// The total of 237.0 matches what the order list row shows for the same order.
		assertEquals("￥ 237.0", text(detail.findViewById(R.id.order_detail_total_money)));
		ListView items = (ListView) detail.findViewById(R.id.order_detail_listview);
		assertEquals(2, items.getAdapter().getCount());
		// The item view is built through the detail list's adapter; position 1 is the second item.
		View second = items.getAdapter().getView(1, null, items);
		assertEquals("陶瓷马克杯", text(second.findViewById(R.id.orderitem_list_goods_description)));
		assertEquals("￥ 39.0", text(second.findViewById(R.id.orderitem_list_goods_price)));
		// The second item's add control is hidden on the detail page.
		assertEquals(View.GONE, second.findViewById(R.id.orderitem_list_goods_add).getVisibility());

		// 点商品看作品详情
		items.performItemClick(second, 1, 1);
		Intent work = shadowOf(detail).getNextStartedActivity();
		assertEquals(CustomizedDetailActivity.class.getName(), work.getComponent().getClassName());
		// The started page gets c32, the work behind the second item.
		assertEquals("c32", work.getStringExtra("customizedId"));
	}
}
