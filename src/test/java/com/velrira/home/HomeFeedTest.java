/*
 * Checks the home tab of MainActivity end to end. It covers the feed list with its category title
 * rows, the banner pager with its dot index, the targets that banners and rows start, and the gift
 * car button that needs a login. Each tap is read back as the Intent MainActivity started, so no
 * target screen is built. The banner pager is advanced by running the main looper forward, and
 * shownBanner finds the page on screen by its left edge. Login goes through autoLogin and the
 * shared AppState.isLogin flag.
 */
package com.velrira.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.customized.activity.ClassifyGoodsActivity;
import com.velrira.customized.activity.CustomizedDetailActivity;
import com.velrira.customized.activity.GiftCarActivity;
import com.velrira.home.activity.CrazyDiscountActivity;
import com.velrira.home.activity.GoodsDetailActivity;
import com.velrira.widget.NavigateBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The home feed shows the rotating banners and the category rows; banners and rows open their targets. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends HomeTestSupport {

	@Test
	public void feedShowsBannersAndRowsAndOpensTheirTargets() {
		MainActivity main = startApp(null);
		ListView list = (ListView) main.findViewById(R.id.home_listview);
		LinearLayout index = (LinearLayout) main.findViewById(R.id.home_ll_index);
		// 3 categories with 6, 5 and 4 goods; 3 home banners
		waitUntil(() -> adapter(list).getCount() == 18 && index.getChildCount() == 3);
		assertEquals("热门推荐", text(row(list, 0), R.id.home_list_title_item_title));
		// Row 7 is the second title, because row 0 is the first title and rows 1 to 6 are its six
		// goods.
		assertEquals("新品上架", text(row(list, 7), R.id.home_list_title_item_title));

		// the banner shown first (item 300 of 3) names a class
		ViewPager banners = (ViewPager) main.findViewById(R.id.home_banners);
		// Dot 0 is selected because item 300 is 0 modulo 3.
		assertTrue(index.getChildAt(0).isSelected());
		shownBanner(banners).performClick();
		assertEquals(CrazyDiscountActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// after 7 s the next banner turns up; it names the detail page with a goods id and a title
		ShadowLooper.idleMainLooper(7500, TimeUnit.MILLISECONDS);
		assertEquals(301, banners.getCurrentItem());
		assertTrue(index.getChildAt(1).isSelected());
		shownBanner(banners).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g1", detail.getStringExtra("goodsId"));
		assertEquals("纯棉圆领T恤", detail.getStringExtra("title"));

		// list positions: 0 pull header, 1 banner header, then the rows
		list.performItemClick(null, 2, 0);
		Intent classify = shadowOf(main).getNextStartedActivity();
		assertEquals(ClassifyGoodsActivity.class.getName(), classify.getComponent().getClassName());
		assertEquals("热门推荐", classify.getStringExtra("title"));
		// Position 5 is adapter row 3, a customized work row, which opens its detail by
		// customizedId.
		list.performItemClick(null, 5, 0);
		Intent work = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomizedDetailActivity.class.getName(), work.getComponent().getClassName());
		assertEquals("c1", work.getStringExtra("customizedId"));
		// Position 17 is adapter row 15, a goods row of the third category (rows 13 to 17), and it
		// opens its detail url directly.
		list.performItemClick(null, 17, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("actionUrl").endsWith("goods/g13_detail.png"));

		// the gift car wants a login
		NavigateBar bar = (NavigateBar) main.findViewById(R.id.home_navigate_bar);
		// Before login the button shows the please_login toast.
		bar.getRightButton().performClick();
		assertEquals(main.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
		main.autoLogin("u1");
		// autoLogin finishes asynchronously, so the test waits on the shared AppState.isLogin flag
		// before tapping again.
		waitUntil(() -> AppState.isLogin);
		bar.getRightButton().performClick();
		assertEquals(GiftCarActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The banner page at the pager's current item (pages lie side by side, one pager width each). */
	private static View shownBanner(ViewPager banners) {
		for (int i = 0; i < banners.getChildCount(); i++) {
			View page = banners.getChildAt(i);
			// A page's left edge is its item times the pager width, e.g. item 301 on a 480-pixel
			// pager sits at 144480; matching it finds the page on screen whatever its child index.
			if (page.getLeft() == banners.getCurrentItem() * banners.getWidth()) {
				return page;
			}
		}
		// Fails rather than returning the wrong page when no child lines up.
		throw new AssertionError("no banner page at item " + banners.getCurrentItem());
	}
}
