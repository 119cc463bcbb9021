/*
 * Tests the two two-per-row goods lists reached from the home page. Each goods pair is one adapter
 * row, so a page of 10 goods makes 5 rows and an odd goods sits alone. Scrolling to the end loads
 * the next page of the crazy discount list. The free shipping list's first page is shorter than a
 * full page, so it never asks for more, and the stub's reply count for getClassifyGoods.do shows
 * how many pages were requested.
 */
package com.velrira.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.home.activity.CrazyDiscountActivity;
import com.velrira.home.activity.FreeShapedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The crazy discount and 9.9 free shipping goods, two per row. */
@RunWith(RobolectricTestRunner.class)
public class DiscountListTest extends HomeTestSupport {

	@Test
	public void crazyDiscountShowsTwoPerRowAndLoadsMore() {
		MainActivity main = startApp(null);
		main.findViewById(R.id.home_txt_interesting2).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CrazyDiscountActivity.class.getName(), open.getComponent().getClassName());
		CrazyDiscountActivity screen = Robolectric.buildActivity(CrazyDiscountActivity.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.crazy_discount_listview);
		// a first page of 10 goods: 5 rows
		waitUntil(() -> adapter(list).getCount() == 5);
		View first = row(list, 0);
		assertEquals("纯棉圆领T恤", text(first, R.id.crazy_discount_list_left_goods));
		// The discounted price and the original price of the left goods are shown in separate
		// fields.
		assertEquals("￥ 59.0", text(first, R.id.crazy_discount_list_left_discount));
		assertEquals("￥ 69.0", text(first, R.id.crazy_discount_list_left_price));
		assertEquals("V领修身T恤", text(first, R.id.crazy_discount_list_right_goods));

		// scrolled to the end: the 11th goods comes alone in a 6th row; the page after it is empty
		list.setSelection(5);
		waitUntil(() -> adapter(list).getCount() == 6);
		View last = row(list, 5);
		assertEquals("长款连衣裙", text(last, R.id.crazy_discount_list_left_goods));
		// The right half of a row with a single goods is hidden as INVISIBLE, not removed.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.crazy_discount_list_content_right).getVisibility());
		list.setSelection(6);
		// The third reply is the empty page, and the row count must stay at 6 after it.
		waitUntil(() -> replies("ljjGoods/getClassifyGoods.do") == 3);
		assertEquals(6, adapter(list).getCount());
	}

	@Test
	public void freeShippingShowsItsGoods() {
		MainActivity main = startApp(null);
		main.findViewById(R.id.home_txt_interesting4).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(FreeShapedActivity.class.getName(), open.getComponent().getClassName());
		FreeShapedActivity screen = Robolectric.buildActivity(FreeShapedActivity.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.freeshaped_listview);
		// 6 goods, fewer than a page: 3 rows and no more to load
		waitUntil(() -> adapter(list).getCount() == 3);
		assertEquals("V领修身T恤", text(row(list, 0), R.id.crazy_discount_list_left_goods));
		assertEquals("￥ 9.9", text(row(list, 0), R.id.crazy_discount_list_left_discount));
		assertEquals("单张明信片", text(row(list, 2), R.id.crazy_discount_list_right_goods));
		// Scrolling to the end here must not send a second request, because the first page already
		// came back short.
		list.setSelection(3);
		waitUntil(() -> true);
		assertEquals(1, replies("ljjGoods/getClassifyGoods.do"));
	}
}
