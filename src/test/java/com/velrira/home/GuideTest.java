/*
 * Walks the customized guide screens opened from the home header. The guide list pages in 10 at a
 * time, and a guide opens either a web detail or its item list. An item can be liked and opened.
 * Robolectric builds each screen from the Intent the previous one started, so the test checks each
 * Intent's target and extras before launching. The like count is checked both on the row and in
 * StubServer's guide table, which the guide helper reads directly.
 */
package com.velrira.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.home.activity.CustomizedGuideActivity;
import com.velrira.home.activity.GoodsDetailActivity;
import com.velrira.home.activity.GuideDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.StubServer;

/** The customized guides, a page of 10 then the rest, and a guide's items with their likes. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends HomeTestSupport {

	@Test
	public void guidesLoadMoreAndOpenTheirItems() {
		MainActivity main = startApp(null);
		main.findViewById(R.id.home_txt_interesting1).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomizedGuideActivity.class.getName(), open.getComponent().getClassName());
		CustomizedGuideActivity guides = Robolectric.buildActivity(CustomizedGuideActivity.class, open).setup().get();
		ListView list = (ListView) guides.findViewById(R.id.customized_guide_listview);
		// The first request returns a full page of 10, which is what keeps paging on.
		waitUntil(() -> adapter(list).getCount() == 10);
		assertEquals("T恤定制攻略", text(row(list, 0), R.id.guide_list_title));

		// scrolled to the end, the 11th guide is loaded; the next page is empty and ends the paging
		list.setSelection(10);
		waitUntil(() -> adapter(list).getCount() == 11);
		assertEquals("情侣装攻略", text(row(list, 10), R.id.guide_list_title));
		list.setSelection(11);
		// Three getListGuides replies are the first page, the one-guide page and an empty page;
		// the count staying at 11 shows that the empty reply added nothing.
		waitUntil(() -> replies("ljjGuide/getListGuides.do") == 3);
		assertEquals(11, adapter(list).getCount());

		// a guide with its own page opens it on the web view, the others their item list
		list.performItemClick(null, 4, 0);
		Intent web = shadowOf(guides).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("actionUrl").endsWith("guide/gd4_detail.png"));
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(guides).getNextStartedActivity();
		assertEquals(GuideDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("gd1", detail.getStringExtra("guideid"));

		// The item list is loaded from the guideid extra the guide list put in the Intent.
		GuideDetailActivity items = Robolectric.buildActivity(GuideDetailActivity.class, detail).setup().get();
		ListView itemList = (ListView) items.findViewById(R.id.guide_detail_listview);
		waitUntil(() -> adapter(itemList).getCount() == 3);
		assertEquals("选一件合身的T恤", text(row(itemList, 0), R.id.guide_detail_list_name));
		// The price is drawn with a currency sign, a space and one decimal place, e.g. 59 becomes
		// "￥ 59.0".
		assertEquals("￥ 59.0", text(row(itemList, 0), R.id.guide_detail_list_price));
		assertEquals("40", text(row(itemList, 0), R.id.guide_detail_list_likenume));

		// like the first item: the count goes up on the screen and in the stand-in
		itemList.getChildAt(1 - itemList.getFirstVisiblePosition()).findViewById(R.id.guide_detail_list_likenume).performClick();
		waitUntil(() -> "41".equals(text(row(itemList, 0), R.id.guide_detail_list_likenume)));
		// The liked item is gd11 in the server table, so the like is sent to the server as well as
		// drawn.
		assertEquals(41L, ((Number) guide("gd11").get("likenumber")).longValue());

		itemList.performItemClick(null, 1, 0);
		Intent goods = shadowOf(items).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		// An item row opens the goods detail by goodsId, the path GoodsDetailTest covers.
		assertEquals("g1", goods.getStringExtra("goodsId"));
	}

	/**
	 * Looks up a row of StubServer's guide table by id; an unknown id fails the test instead of
	 * returning null.
	 */
	private static Map<String, Object> guide(String id) {
		for (Map<String, Object> g : StubServer.table("guide")) {
			if (id.equals(g.get("id"))) {
				return g;
			}
		}
		throw new AssertionError("no guide " + id);
	}
}
