/*
 * Checks two refusals of the Mine menu, each shown only as a toast with no page started: a guest
 * tapping an entry that needs a login, and a user whose designer application is still pending.
 * Both taps go through the shared list-click helper, so the positions passed count the list's
 * header views.
 */
package com.velrira.minerest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Mine menu asks to log in first, and a designer application under review opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class MineMenuRulesTest extends MineTestSupport {

	@Test
	public void loginNeededAndReviewPending() {
		// Built straight from Robolectric without mineTab, so no user is logged in when this menu
		// is tapped.
		MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
		guest.findViewById(R.id.tv_main_tab_mine).performClick();
		click((ListView) guest.findViewById(R.id.mine_listview), 2);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// A null next activity proves the refusal was only the toast and no page was started.
		assertNull(shadowOf(guest).getNextStartedActivity());

		MainActivity main = mineTab("u1");
		// The value 2 is set on the shared current user after the tab opened and before the click,
		// so the tap at position 9 meets the pending-review state and must answer with the review
		// notice.
		AppState.currentUser.setIsdesigner(2);
		click((ListView) main.findViewById(R.id.mine_listview), 9);
		assertEquals("您的资料正在等待审核中", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
