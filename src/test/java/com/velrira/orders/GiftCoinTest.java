/*
 * Tests the gift-coin page reached from Mine menu position 2: it first lists the user's point
 * totals, then its exchange tab lists works that can be bought with points. One test exchanges a
 * work and checks every stored effect (toast, points taken by kind, sales count, new order); the
 * other checks that refusals stop before any confirm dialog or order.
 */
package com.velrira.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.mine.activity.GiftCoinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** Gift coins from the Mine menu: my points, and a work exchanged for points (ljjOrder/changeOrder.do). */
@RunWith(RobolectricTestRunner.class)
public class GiftCoinTest extends OrdersTestSupport {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the gift coins from the Mine menu (my points first, their total as given) and switches to the works
	 * to exchange (rows c21, c22 / c23).
	 */
	private static ListView openExchange(MainActivity main, String totalPoints) {
		// The page is built from the Intent the menu entry gives, so it sees the same extras as
		// after a real tap.
		Intent intent = mineMenu(main, 2);
		GiftCoinActivity coins = Robolectric.buildActivity(GiftCoinActivity.class, intent).setup().get();
		// The points list is looked up only once it exists, since the page fills it in after
		// creation.
		waitUntil(() -> coins.findViewById(R.id.my_intefral_listview) != null);
		ListView points = (ListView) coins.findViewById(R.id.my_intefral_listview);
		// Four rows of points; the first is the running total, compared as text with the expected
		// figure.
		assertEquals(4, rows(points));
		View total = row(points, 0);
		assertEquals("累计积分", text(total, R.id.integral_list_title));
		assertEquals(totalPoints, text(total, R.id.integral_list_centent));

		// Switching to the exchange tab creates a second list, which is also awaited before use.
		coins.findViewById(R.id.gift_coin_change_part).performClick();
		waitUntil(() -> coins.findViewById(R.id.change_part_listview) != null);
		ListView works = (ListView) coins.findViewById(R.id.change_part_listview);
		// Waiting for exactly two rows means the list has fully loaded before it is returned.
		waitUntil(() -> rows(works) == 2);
		return works;
	}

	@Test
	public void exchangeWorkForPoints() {
		MainActivity main = mineTab("u2");
		// User u2's total of 215 is 60 sign-in plus 35 share plus 120 shopping points, as the
		// stored values below confirm.
		ListView works = openExchange(main, "215");
		View second = row(works, 1);
		assertEquals("$ 80", text(second, R.id.store_list_price1));
		// Tapping asks first, and the dialog names the same price of 80 that the row shows.
		second.findViewById(R.id.store_list_right_lrl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您是否确定花80金币兑换定制手机壳?", text(dialog.getWindow().getDecorView(), R.id.dialog_info_message));
		// Only the dialog's OK starts the exchange; it completes asynchronously, so the results
		// below are awaited.
		dialog.findViewById(R.id.dialog_info_ok).performClick();

		waitUntil(() -> "兑换成功！".equals(ShadowToast.getTextOfLatestToast()));
		// 先扣签到积分60，不够再连同分享积分35一起扣：分享积分剩15
		waitUntil(() -> num(stored("user", "u2").get("shareintegral")) == 15);
		// 80 = 60 sign-in + 20 of the 35 share points, so sign-in drops to 0, share drops to 15,
		// and the 120 shopping points stay untouched.
		assertEquals(0, num(stored("user", "u2").get("signintegral")));
		assertEquals(120, num(stored("user", "u2").get("shappingintegral")));
		// The exchanged work is c23, whose sales count must read 11 afterwards.
		assertEquals(11, num(stored("customized", "c23").get("saledcount")));
		Map<String, Object> item = null;
		// The order made for c23 is found through its order item; the last match wins, and no
		// match would leave item null.
		for (Map<String, Object> oi : StubServer.table("orderItem")) {
			if ("c23".equals(oi.get("customizedid"))) {
				item = oi;
			}
		}
		Map<String, Object> order = stored("order", (String) item.get("orderid"));
		assertEquals("u2", order.get("userid"));
		// The new order belongs to u2 and is stored in state 20.
		assertEquals(20, num(order.get("orderstate")));
	}

	/** A sold-out work and one costing more than the user's points are refused before asking. */
	@Test
	public void soldOutAndTooDearRefused() {
		MainActivity main = mineTab("u1");
		// u1 has 75 points, fewer than the first row's left work costs, going by the refusal
		// below.
		ListView works = openExchange(main, "75");
		View first = row(works, 0);
		Dialog before = ShadowDialog.getLatestDialog();
		// The first row's right work is refused with the sold-out toast.
		first.findViewById(R.id.store_list_right_rrl).performClick();
		assertEquals("该兑换品已经兑换完了，请挑选其他的礼物！", ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.store_list_right_lrl).performClick();
		assertEquals("您的金币不够哦，请赶快去赚取吧！", ShadowToast.getTextOfLatestToast());
		// The latest dialog being the same one as before both taps proves that neither refusal
		// opened the confirm dialog.
		assertSame(before, ShadowDialog.getLatestDialog());
		// The order table keeps its starting size of 10, so no order was created.
		assertEquals(10, StubServer.table("order").size());
	}
}
