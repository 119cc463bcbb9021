/*
 * Covers the designer show tab of the design screen and the work detail screen with its buy and
 * add-to-gift-car popup, against the stub server's works, stock and orders. The show tab is a
 * paged list whose rows hold two works each, reached by data position past a leading extra row. A
 * synthetic drag refreshes the list and scrolling pages it. The detail screen is started directly
 * with a customizedId extra, and its popup is driven through inPopup, with results checked in the
 * launched intents, AppState.payingOrder and the stub tables.
 */
package com.velrira.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.application.AppState;
import com.velrira.bean.LJJOrder;
import com.velrira.bean.LJJOrderItem;
import com.velrira.customized.activity.CustomizedDetailActivity;
import com.velrira.customized.activity.CustomizedGoodsActivity;
import com.velrira.mine.activity.OrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Designer show, work detail, buy, share. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest extends CustomizeTestSupport {

	/**
	 * Every link the app builds starts with this base, and the share text, picture and detail URLs
	 * are compared against it.
	 */
	private static final String SHOP = "http://203.0.113.10/ShopServer/";

	/** The designer show tab of the T-shirt design screen (opened from the Classify tab) once it lists its rows. */
	private static CustomizedGoodsActivity openDesignerShow(int rows) {
		CustomizedGoodsActivity design = openDesign(false);
		design.findViewById(R.id.customized_goods_designes).performClick();
		AdapterView<?> works = (AdapterView<?>) design.findViewById(R.id.designe_show_listview);
		// rows + 2 counts the list's two extra rows, and waiting on the first data row's price
		// view makes sure row views exist.
		waitUntil(() -> works.getAdapter().getCount() == rows + 2 && shown(works, 1, R.id.store_list_price1) != null);
		return design;
	}

	/** A row of a list, by its position among the data rows. */
	private static View row(AdapterView<?> list, int index) {
		// Data row i sits at adapter position i + 1 and is found among the visible children by
		// subtracting the first visible position.
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** A finger dragged down 300dp over the list and lifted. */
	private static void pullDown(View list) {
		// Distances are in dp and scaled by density, so the drag covers the same length whatever
		// the screen density.
		float density = list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// The finger goes down 20dp from the top, in the middle of the list's width.
		float x = list.getWidth() / 2f, y = 20 * density;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 30dp, 10 ms apart, bring the finger 300dp down, and the up event lands
			// at that same point 120 ms after the down.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 30 * density, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 300 * density, 0));
	}

	/** A work for sale of type 0 (T恤), as another designer's studio adds it. */
	private static void addWork(int n) {
		// Each work is posted by designer u5 for goods g2 with type 0, which is what puts it among
		// the works this tab lists.
		post("ljjCustomized/addCustomized.do", "designerid", "u5", "goodsid", "g2", "description", "作品" + n,
				"color", "白色", "saledcount", "0", "likecount", "0", "type", "0", "saleprice", "50.0",
				"costprice", "6.0", "isfreeshaped", "0", "freeshapedprice", "16.0", "customizedcount", "10",
				"customizedstate", "10");
	}

	/** The works two per row, newest first; a work opens its detail; refresh and paging to an empty page. */
	@Test
	public void designerShowListsWorksAndPages() {
		CustomizedGoodsActivity design = openDesignerShow(2);
		AdapterView<?> works = (AdapterView<?>) design.findViewById(R.id.designe_show_listview);
		View first = row(works, 0);
		// The first row holds the newest works, with price and sold / count on the left and the
		// second work's price on the right.
		assertEquals("￥ 45.0", text(first.findViewById(R.id.store_list_price1)));
		assertEquals("1 / 20", text(first.findViewById(R.id.store_list_salenumber1)));
		assertEquals("￥ 89.0", text(first.findViewById(R.id.store_list_price2)));
		// Tapping the right half of the first row opens the detail screen, passing the work id c12
		// as the customizedId extra.
		first.findViewById(R.id.store_list_right_lrl).performClick();
		Intent detail = shadowOf(design).getNextStartedActivity();
		assertEquals(CustomizedDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("c12", detail.getStringExtra("customizedId"));

		for (int i = 0; i < 8; i++) {
			addWork(i);
		}
		// Pull-to-refresh reloads page one; with 4 + 8 = 12 works, page one holds ten of them in
		// five rows, giving 5 + 2 = 7.
		pullDown(works);
		// twelve works: the first ten in five rows, then two more
		waitUntil(() -> works.getAdapter().getCount() == 7);
		// Scrolling to the fifth data row loads the next page, where the two remaining works make
		// a sixth row: 6 + 2 = 8.
		works.setSelection(5);
		waitUntil(() -> works.getAdapter().getCount() == 8);
		works.setSelection(6);
		// Position 7 is the trailing extra row; its first child is the load-more footer, which
		// hides once the third page comes back empty.
		View footer = ((ViewGroup) works.getAdapter().getView(7, null, works)).getChildAt(0);
		waitUntil(() -> footer.getVisibility() == View.GONE);
		assertEquals(8, works.getAdapter().getCount());
	}

	/** A work's share button hands title, text, link and picture to the share sheet. */
	@Test
	public void shareAWork() {
		CustomizedGoodsActivity design = openDesignerShow(2);
		AdapterView<?> works = (AdapterView<?>) design.findViewById(R.id.designe_show_listview);
		row(works, 0).findViewById(R.id.store_list_share1).performClick();
		// The share is wrapped in a chooser, and the ACTION_SEND intent inside carries the
		// subject, text ending in the detail link, and the work's picture link as EXTRA_STREAM.
		Intent chooser = shadowOf(design).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("礼将军-作品", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("V领修身T恤定制,玩出你的个性人生。 " + SHOP + "ljjCustomized/showCustomizedDetail.do?customizedId=c12",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse(SHOP + "fileManage/downloadPic.do?filename=works/c12.png"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private static CustomizedDetailActivity openDetail(String customizedId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizedDetailActivity.class);
		intent.putExtra("customizedId", customizedId);
		// setup() takes the activity through create, start and resume, so its loads have begun
		// before the test acts.
		return Robolectric.buildActivity(CustomizedDetailActivity.class, intent).setup().get();
	}

	/** The work's page; collecting needs a login and counts once; adding to the gift car makes an order. */
	@Test
	public void workDetailCollectAndAddToGiftCar() {
		CustomizedDetailActivity detail = openDetail("c2");
		WebView web = (WebView) detail.findViewById(R.id.customized_detail_webview);
		// The WebView shows the server's page for the work, addressed by the same customizedId.
		assertEquals(SHOP + "ljjCustomized/showCustomizedDetail.do?customizedId=c2", shadowOf(web).getLastLoadedUrl());
		detail.findViewById(R.id.customized_detail_collection).performClick();
		waitForToast("请先登录");

		login("u1");
		// After login the first tap records the collection and the second is refused as a
		// duplicate, leaving exactly one collections row.
		detail.findViewById(R.id.customized_detail_collection).performClick();
		waitForToast("收藏成功");
		detail.findViewById(R.id.customized_detail_collection).performClick();
		waitForToast("您已经收藏过了");
		assertEquals(1, StubServer.table("collections").stream()
				.filter(c -> "u1".equals(c.get("userid")) && "c2".equals(c.get("customizedid"))).count());

		detail.findViewById(R.id.customized_detail_add_to_gift_car).performClick();
		// Opened from add-to-gift-car, the popup labels its operate button for the gift car
		// instead of buying.
		assertEquals("加入礼物车", text(inPopup(R.id.popupwindow_buy_operate)));
		AdapterView<?> sizes = (AdapterView<?>) inPopup(R.id.popupwindow_buy_select_size_gridview);
		waitUntil(() -> sizes.getCount() == 4);
		// The defaults are kept, colour 白色 and size S, and both appear on the new order item.
		inPopup(R.id.popupwindow_buy_operate).performClick();
		waitForToast("添加成功");
		List<Map<String, Object>> items = StubServer.table("orderItem");
		Map<String, Object> item = items.get(items.size() - 1);
		assertEquals("c2", item.get("customizedid"));
		assertEquals("白色", item.get("goodscolor"));
		assertEquals("S", item.get("goodssize"));
		Map<String, Object> order = StubServer.table("order").stream()
				.filter(o -> o.get("id").equals(item.get("orderid"))).findFirst().get();
		assertEquals("u1", order.get("userid"));
		// The new order is in state 0, the state of orders held in the gift car, and the popup
		// closes once the order is added.
		assertEquals(0L, order.get("orderstate"));
		assertTrue(!latestPopup().isShowing());
	}

	/** Colour, size and count within stock and the work's remaining count, then payment of that order. */
	@Test
	public void buyPicksColourSizeAndCountThenPays() {
		login("u1");
		CustomizedDetailActivity detail = openDetail("c2");
		detail.findViewById(R.id.customized_detail_buy_now).performClick();
		// + before the work has come: nothing to add yet
		inPopup(R.id.popupwindow_buy_goods_add).performClick();
		// The + tap before the work has loaded changes nothing, and the popup is still the latest
		// one with its background set.
		assertEquals(0x55000000, ((ColorDrawable) latestPopup().getBackground()).getColor());
		AdapterView<?> colors = (AdapterView<?>) inPopup(R.id.popupwindow_buy_select_color_gridview);
		AdapterView<?> sizes = (AdapterView<?>) inPopup(R.id.popupwindow_buy_select_size_gridview);
		TextView stock = (TextView) inPopup(R.id.popupwindow_buy_goods_inventory);
		// Four colours and a stock of 20 for the default pick; the sold and for-sale counts come
		// from the work itself.
		waitUntil(() -> colors.getCount() == 4 && "库存：20".equals(text(stock)));
		assertEquals("已售:5", text(inPopup(R.id.popupwindow_buy_goods_customized_saled)));
		assertEquals("可售:30", text(inPopup(R.id.popupwindow_buy_goods_customized_count)));

		clickItem(sizes, 3);
		// Size index 3 of the first colour has 29 in stock.
		assertEquals("库存：29", text(stock));
		// grey has one size only: the pick goes back to it; a size tapped, or buy, before grey's have come is not taken
		colors.performItemClick(colors.getChildAt(3), 3, 3);
		sizes.performItemClick(sizes.getChildAt(3), 3, 3);
		inPopup(R.id.popupwindow_buy_operate).performClick();
		assertNull(shadowOf(detail).peekNextStartedActivity());
		waitUntil(() -> sizes.getCount() == 1);
		// The pick falls back to grey's only size, M, which has 3 in stock.
		assertEquals("库存：3", text(stock));
		// Five taps on +, but the count stops at the stock of 3, which is below the 30 still for
		// sale.
		for (int i = 0; i < 5; i++) {
			inPopup(R.id.popupwindow_buy_goods_add).performClick();
		}
		assertEquals("3", text(inPopup(R.id.popupwindow_buy_goods_number)));
		// 3 × 159.0 = 477.0.
		assertEquals("￥ 477.0", text(inPopup(R.id.popupwindow_buy_goods_total)));

		inPopup(R.id.popupwindow_buy_operate).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(477.0f, pay.getFloatExtra("totalMoney", 0), 0.001);
		// The payment screen gets reform as true, and the order reaches it through
		// AppState.payingOrder with one item: c2, grey, size M, a count of 3.
		assertTrue(pay.getBooleanExtra("reform", false));
		assertEquals(1, AppState.payingOrder.size());
		LJJOrder order = AppState.payingOrder.get(0);
		assertEquals("u1", order.getUserid());
		assertEquals(477.0f, order.getTotalprices(), 0.001);
		LJJOrderItem item = order.getOrderitems().get(0);
		assertEquals("c2", item.getCustomizedid());
		assertEquals("灰色", item.getGoodscolor());
		assertEquals("M", item.getGoodssize());
		assertEquals(3, (int) item.getGoodscount());
	}

	/** A size out of stock can't be bought nor added; the popup says so. */
	@Test
	public void outOfStockSizeRefused() {
		login("u1");
		CustomizedDetailActivity detail = openDetail("c1");
		detail.findViewById(R.id.customized_detail_buy_now).performClick();
		AdapterView<?> colors = (AdapterView<?>) inPopup(R.id.popupwindow_buy_select_color_gridview);
		AdapterView<?> sizes = (AdapterView<?>) inPopup(R.id.popupwindow_buy_select_size_gridview);
		// Work c1 has three colours, and its third colour has four sizes with a stock of 34 for
		// the default size.
		waitUntil(() -> colors.getCount() == 3);
		clickItem(colors, 2);
		waitUntil(() -> sizes.getCount() == 4 && "库存：34".equals(text(inPopup(R.id.popupwindow_buy_goods_inventory))));
		// Size index 3 of that colour has no stock.
		clickItem(sizes, 3);
		assertEquals("库存：0", text(inPopup(R.id.popupwindow_buy_goods_inventory)));
		// Buying with no stock gives an out-of-stock toast; nothing starts and the popup stays
		// open for another pick.
		inPopup(R.id.popupwindow_buy_operate).performClick();
		waitForToast("该产品暂时缺货，我们将尽快补货。");
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		assertTrue(latestPopup().isShowing());
	}
}
