/*
 * Tests the followed-designers page for user u1, opened from Mine menu position 6: two rows
 * appear, tapping the second opens that designer's shop, and the first row's follow icon
 * unfollows. The unfollow is checked on screen through the row count, the toast and the remaining
 * name, and in the stub server's friend table.
 */
package com.velrira.minerest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.bean.LJJDesigner;
import com.velrira.customizedgroup.activity.MyStoreActivity;
import com.velrira.mine.activity.MyFocusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The followed designers, newest first; open one's shop, unfollow another. */
@RunWith(RobolectricTestRunner.class)
public class MyFocusTest extends MineTestSupport {

	@Test
	public void followedDesignersOpenAndUnfollow() {
		Intent intent = mineMenu(mineTab("u1"), 6);
		assertEquals(MyFocusActivity.class.getName(), intent.getComponent().getClassName());
		MyFocusActivity page = launch(MyFocusActivity.class, intent);
		assertEquals("我的关注", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

		ListView list = (ListView) page.findViewById(R.id.my_focus_listview);
		// Each nickname is shown with a designer prefix; one row shows a masked phone number in
		// place of a nickname.
		waitForRows(list, 2);
		assertEquals("设计师：139****0003", ((TextView) row(list, 1).findViewById(R.id.cui_nickname)).getText().toString());
		assertEquals("设计师：设计师阿杰", ((TextView) row(list, 2).findViewById(R.id.cui_nickname)).getText().toString());

		// The shop page receives the whole designer as a Serializable extra, and its id must be
		// u2, the designer of row 2.
		click(list, 2);
		Intent store = shadowOf(page).getNextStartedActivity();
		assertEquals(MyStoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("u2", ((LJJDesigner) store.getSerializableExtra("designer")).getId());

		// The follow icon sits inside the row view built by row(), so its click runs the row's own
		// handler without any item click.
		View focus = row(list, 1).findViewById(R.id.cui_img_focus);
		focus.performClick();
		// The list reloads to one row, and the designer left is the one from row 2, so the removed
		// row was u3's.
		waitForRows(list, 1);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("设计师：设计师阿杰", ((TextView) row(list, 1).findViewById(R.id.cui_nickname)).getText().toString());
		// No u1-to-u3 pair left in the friend table shows the unfollow reached the server, not
		// just the list.
		assertTrue(StubServer.table("friend").stream().noneMatch(
				f -> "u1".equals(f.get("userid")) && "u3".equals(f.get("friendid"))));
	}
}
