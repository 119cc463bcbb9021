/*
 * Tests the collections page: reached from Mine menu position 5 as user u1, it shows three rows,
 * and tapping one opens a work's detail; for user u3, launched directly, it shows the empty notice
 * instead. Rows load asynchronously, so each check waits on the list before reading it.
 */
package com.velrira.minerest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.customized.activity.CustomizedDetailActivity;
import com.velrira.mine.activity.MyCollectionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The collections page lists the works the user keeps, newest first, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionsTest extends MineTestSupport {

	@Test
	public void collectionsListWorksAndOpenOne() {
		// mineMenu yields the Intent the menu entry would start; the page is built from that same
		// Intent, so it gets the menu's extras.
		Intent intent = mineMenu(mineTab("u1"), 5);
		assertEquals(MyCollectionsActivity.class.getName(), intent.getComponent().getClassName());
		MyCollectionsActivity page = launch(MyCollectionsActivity.class, intent);
		assertEquals("我的收藏", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

		ListView list = (ListView) page.findViewById(R.id.my_collections_listview);
		// waitForRows does not count header views, while the positions passed to row and click
		// below do.
		waitForRows(list, 3);
		TextView name = (TextView) row(list, 1).findViewById(R.id.discount_list_name);
		assertEquals("纯棉圆领T恤", name.getText().toString());
		assertEquals("￥ 79.0", ((TextView) row(list, 1).findViewById(R.id.discount_list_price)).getText().toString());

		// Tapping the row must start the work's detail with that row's work id, c1, as the
		// customizedId extra.
		click(list, 1);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(CustomizedDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("c1", detail.getStringExtra("customizedId"));
	}

	/** A user without collections sees the empty notice. */
	@Test
	public void noCollectionsShowsEmptyNotice() {
		mineTab("u3");
		// mineTab is called for u3 and its activity is not used; the page is built from a bare
		// Intent that carries only the title.
		MyCollectionsActivity page = launch(MyCollectionsActivity.class, new Intent().putExtra("title", "我的收藏"));
		ListView list = (ListView) page.findViewById(R.id.my_collections_listview);
		// The empty view is attached only after the empty answer arrives, so it is awaited; its
		// second child holds the notice text.
		waitUntil(() -> list.getEmptyView() != null);
		assertTrue(((TextView) ((ViewGroup) list.getEmptyView()).getChildAt(1)).getText().toString()
				.contains("您还没有收藏"));
	}
}
