/*
 * Covers the Group tab's two rankings and following a designer. The first test reads the designer
 * ranking, tries to follow someone who is already followed, follows a new designer, opens a store,
 * and then reads the points ranking. The second test checks that following needs a login and that
 * a row renders when a designer has more than four works. The stub server's friend table is the
 * record of follows.
 */
package com.velrira.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.bean.LJJCustomized;
import com.velrira.bean.LJJDesigner;
import com.velrira.customizedgroup.activity.MyStoreActivity;
import com.velrira.customizedgroup.adapter.DesigneUserInfoAdapter;
import com.velrira.customizedgroup.adapter.UserInfoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The Group tab ranks designers with their works and top users with their points; a designer is followed. */
@RunWith(RobolectricTestRunner.class)
public class GroupTabTest extends GroupTestSupport {

	@Test
	public void designersAndTopUsersAreRankedAndADesignerIsFollowed() {
		MainActivity main = startApp("u1");
		openGroupTab(main);

		// 设计达人：按销量排行，u2（51件）、u3（30件）、u5（20件）
		final ListView designers = listOf(main.getWindow().getDecorView(), DesigneUserInfoAdapter.class);
		// The wrapped adapter counts two entries beyond the data rows, so three designers show as
		// 5.
		waitUntil(() -> designers.getAdapter().getCount() - 2 == 3);
		View first = row(designers, 0);
		assertEquals("1", text(first, R.id.cui_sort));
		assertEquals("设计师：设计师阿杰", text(first, R.id.cui_nickname));
		assertEquals("41", text(first, R.id.cui_count_sl));
		// 已关注的设计师阿杰
		first.findViewById(R.id.cui_img_focus).performClick();
		// The first designer is already followed by u1, so the tap only brings up the toast.
		waitUntil(() -> "您已经关注".equals(ShadowToast.getTextOfLatestToast()));

		// 关注第三名木木设计
		View third = row(designers, 2);
		assertEquals("3", text(third, R.id.cui_sort));
		assertEquals("设计师：木木设计", text(third, R.id.cui_nickname));
		third.findViewById(R.id.cui_img_focus).performClick();
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The follow is checked in the stub's friend table, not just through the toast.
		assertTrue(follows("u1", "u5"));

		// 点击设计师进入其店铺
		designers.performItemClick(third, 2 + designers.getHeaderViewsCount(), 0);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(MyStoreActivity.class.getName(), store.getComponent().getClassName());
		// The store receives the designer object in the "designer" extra, so its id shows which
		// row was opened.
		assertEquals("u5", ((LJJDesigner) store.getSerializableExtra("designer")).getId());

		// 定制达人：按积分（签到+分享+购物）排行
		main.findViewById(R.id.customized_menu_geek_custome).performClick();
		final ListView users = listOf(main.getWindow().getDecorView(), UserInfoAdapter.class);
		// Switching menus fills a different list, found by its adapter class; its five users plus
		// the two extra entries give 7.
		waitUntil(() -> users.getAdapter().getCount() - 2 == 5);
		View top = row(users, 0);
		assertEquals("1", text(top, R.id.daren_list_rank));
		assertEquals("设计师阿杰", text(top, R.id.daren_list_nickname_txt));
		assertEquals("215", text(top, R.id.daren_list_upload_integral_txt));
	}

	@Test
	public void followingNeedsLogin() {
		MainActivity main = startApp(null);
		openGroupTab(main);
		ListView designers = listOf(main.getWindow().getDecorView(), DesigneUserInfoAdapter.class);
		waitUntil(() -> designers.getAdapter().getCount() > 2);
		row(designers, 0).findViewById(R.id.cui_img_focus).performClick();
		// The login check runs before any request, so the toast is already there without waiting.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The friend table keeps its three seeded rows, which shows no follow reached the stub.
		assertEquals(3, StubServer.table("friend").size());

		// 作品多于四件的设计师：只显示前四件
		DesigneUserInfoAdapter adapter = (DesigneUserInfoAdapter) ((HeaderViewListAdapter) designers.getAdapter()).getWrappedAdapter();
		List<LJJCustomized> works = adapter.getmDatas().get(0).getCustomizeds();
		// The first work is repeated until there are five, and then row 0 is rebuilt to show that
		// getView copes with more than four works.
		while (works.size() < 5) {
			works.add(works.get(0));
		}
		assertTrue(adapter.getView(0, null, designers) != null);
	}

	private static boolean follows(String userid, String friendid) {
		// The stub's friend table is scanned for a row that pairs this user with this friend.
		List<Map<String, Object>> friends = StubServer.table("friend");
		for (Map<String, Object> f : friends) {
			if (userid.equals(f.get("userid")) && friendid.equals(f.get("friendid"))) {
				return true;
			}
		}
		return false;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
