/*
 * Drives the goods detail screen two ways and checks what its web view loads and what its
 * navigation bar shows. The first test taps a home feed row so MainActivity starts
 * GoodsDetailActivity with a goods id, then builds that activity from the captured Intent. The
 * second path starts from a CrazyDiscountActivity picture, whose Intent carries the detail url
 * under "actionUrl". The last test hands over an id the server does not know. All of them wait on
 * HomeTestSupport helpers because the server replies arrive asynchronously.
 */
package com.velrira.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.home.activity.CrazyDiscountActivity;
import com.velrira.home.activity.GoodsDetailActivity;
import com.velrira.widget.NavigateBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The goods detail page shows a goods' detail url, given at once or looked up by the goods id. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends HomeTestSupport {

	/**
	 * Detail picture url the server gives for goods g1; both entry paths must end at this same
	 * url.
	 */
	private static final String G1_DETAIL = "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=goods/g1_detail.png";

	@Test
	public void detailShowsTheGoodsPage() {
		// from a home row that names only the goods id and a title
		MainActivity main = startApp(null);
		ListView feed = (ListView) main.findViewById(R.id.home_listview);
		waitUntil(() -> adapter(feed).getCount() > 0);
		// With two header views ahead of the rows, list position 3 is adapter row 1, the first
		// goods under the first category title.
		feed.performItemClick(null, 3, 0);
		Intent byId = shadowOf(main).getNextStartedActivity();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, byId).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.goods_detail_webview);
		// The id path loads the url only after the goods lookup answers, so the test waits instead
		// of reading at once.
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(G1_DETAIL, shadowOf(web).getLastLoadedUrl());
		NavigateBar bar = (NavigateBar) detail.findViewById(R.id.goods_detail_navigate_bar);
		// On the id path the bar shows the goods' own name, taken from the looked-up record.
		assertEquals("纯棉圆领T恤", bar.getTitle().getText().toString());

		// from a crazy discount picture, which hands over the detail url itself
		CrazyDiscountActivity list = Robolectric.buildActivity(CrazyDiscountActivity.class).setup().get();
		ListView goods = (ListView) list.findViewById(R.id.crazy_discount_listview);
		waitUntil(() -> adapter(goods).getCount() > 0);
		row(goods, 0).findViewById(R.id.crazy_discount_list_left_img).performClick();
		Intent byUrl = shadowOf(list).getNextStartedActivity();
		assertEquals(G1_DETAIL, byUrl.getStringExtra("actionUrl"));
		GoodsDetailActivity direct = Robolectric.buildActivity(GoodsDetailActivity.class, byUrl).setup().get();
		// No lookup is needed when the url comes in the Intent, so it is already loaded once setup
		// returns.
		assertEquals(G1_DETAIL, shadowOf((WebView) direct.findViewById(R.id.goods_detail_webview)).getLastLoadedUrl());
		// Given only a url, the bar shows a fixed title rather than a goods name.
		assertEquals("产品详情", ((NavigateBar) direct.findViewById(R.id.goods_detail_navigate_bar)).getTitle().getText().toString());
	}

	@Test
	public void unknownGoodsLoadsNoPage() {
		Intent intent = new Intent().putExtra("goodsId", "g999");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		// Waiting for exactly one getGoods reply makes sure the lookup has finished; checking
		// earlier would pass even if a url arrived later.
		waitUntil(() -> replies("ljjGoods/getGoods.do") == 1);
		assertNull(shadowOf((WebView) detail.findViewById(R.id.goods_detail_webview)).getLastLoadedUrl());
	}
}
