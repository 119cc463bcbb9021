/*
 * Opens a designer's store from the Group tab's ranking and checks its totals, its two-per-row
 * grid of works, following the designer and liking a work. The state changes are checked in the
 * stub's collections, friend and customized tables as well as through the toasts. A second like or
 * follow must change nothing, and a logged-out user must be stopped before any request goes out.
 * openStore is the shared entry point and takes a zero-based rank.
 */
package com.velrira.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.customized.activity.CustomizedDetailActivity;
import com.velrira.customizedgroup.activity.MyStoreActivity;
import com.velrira.customizedgroup.adapter.DesigneUserInfoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** A designer's store (totals, works two a row, follow); like a work from its cell (addCollections.do). */
@RunWith(RobolectricTestRunner.class)
public class MyStoreTest extends GroupTestSupport {

	@Test
	public void storeShowsTotalsAndWorksAndTheDesignerIsFollowed() {
		// Rank 1 is the second designer in the list, because the rank is zero-based.
		MyStoreActivity store = openStore("u4", 1);
		assertEquals("设计师：139****0003", text(store, R.id.my_store_nickname));
		assertEquals("30", text(store, R.id.my_store_sale_number));
		// The follower count is loaded separately from the other totals, so it is waited for.
		waitUntil(() -> "1".equals(text(store, R.id.my_store_focus_number)));
		assertEquals("3", text(store, R.id.my_store_designe_count));

		// 三件作品两行，最新的在前
		ListView list = (ListView) store.findViewById(R.id.my_store_listview);
		// Three works at two per row make 2 rows, and the list adds two more entries.
		waitUntil(() -> list.getAdapter().getCount() - 2 == 2);
		View first = row(list, 0);
		assertEquals("￥ 29.0", text(first, R.id.store_list_price1));
		assertEquals("14 / 60", text(first, R.id.store_list_salenumber1));
		assertEquals("￥ 99.0", text(first, R.id.store_list_price2));
		// Three works leave the right half of the second row empty, and that half is hidden as
		// INVISIBLE.
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.store_list_right_rrl).getVisibility());
		// The left cell of the first row holds the newest work, c7, whose id goes to the detail
		// screen as "customizedId".
		row(list, 0).findViewById(R.id.store_list_right_lrl).performClick();
		Intent detail = shadowOf(store).getNextStartedActivity();
		assertEquals(CustomizedDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("c7", detail.getStringExtra("customizedId"));

		// 关注：关注数加一；再关注不变
		store.findViewById(R.id.my_store_focus).performClick();
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The count on screen goes up by one after a successful follow; the repeat follow below
		// leaves it at 2.
		assertEquals("2", text(store, R.id.my_store_focus_number));
		store.findViewById(R.id.my_store_focus).performClick();
		waitUntil(() -> "您已经关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(store, R.id.my_store_focus_number));
	}

	@Test
	public void workIsLikedOnce() {
		MyStoreActivity store = openStore("u4", 1);
		ListView list = (ListView) store.findViewById(R.id.my_store_listview);
		waitUntil(() -> list.getAdapter().getCount() - 2 == 2);
		// like2 is the right cell of the first row, which here is work c6.
		row(list, 0).findViewById(R.id.store_list_like2).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(liked("u4", "c6"));
		// The like is counted on the work's own row as well as added to collections.
		assertEquals(22L, ((Number) work("c6").get("likecount")).longValue());

		// The toast is cleared so that the wait below can only be met by the second like's toast.
		ShadowToast.reset();
		row(list, 0).findViewById(R.id.store_list_like2).performClick();
		waitUntil(() -> "您已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
		// A second like is refused and leaves likecount at 22.
		assertEquals(22L, ((Number) work("c6").get("likecount")).longValue());
	}

	@Test
	public void likeAndFollowNeedLogin() {
		MyStoreActivity store = openStore(null, 2);
		ListView list = (ListView) store.findViewById(R.id.my_store_listview);
		waitUntil(() -> list.getAdapter().getCount() - 2 == 2);
		// Both taps are checked straight away, because the login check raises its toast without
		// waiting for a request.
		row(list, 0).findViewById(R.id.store_list_like1).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		store.findViewById(R.id.my_store_focus).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> true);
		// The stub's seeded four collections and three friends are unchanged.
		assertEquals(4, StubServer.table("collections").size());
		assertEquals(3, StubServer.table("friend").size());
	}

	/** Group tab → the designer ranked at this position → the designer's store. */
	private static MyStoreActivity openStore(String userId, int rank) {
		MainActivity main = startApp(userId);
		openGroupTab(main);
		ListView designers = listOf(main.getWindow().getDecorView(), DesigneUserInfoAdapter.class);
		waitUntil(() -> designers.getAdapter().getCount() - 2 == 3);
		// The item position includes the header rows, while the id passed is the bare rank.
		designers.performItemClick(row(designers, rank), rank + designers.getHeaderViewsCount(), rank);
		return start(MyStoreActivity.class, shadowOf(main).getNextStartedActivity());
	}

	private static boolean liked(String userid, String customizedid) {
		for (Map<String, Object> c : StubServer.table("collections")) {
			if (userid.equals(c.get("userid")) && customizedid.equals(c.get("customizedid"))) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> work(String id) {
		for (Map<String, Object> c : StubServer.table("customized")) {
			if (id.equals(c.get("id"))) {
				return c;
			}
		}
		// Null is returned when no work has this id.
		return null;
	}

	private static String text(MyStoreActivity store, int id) {
		return ((TextView) store.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
