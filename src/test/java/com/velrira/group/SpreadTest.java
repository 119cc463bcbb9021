/*
 * Tests the studio's Spread page: a platform button opens the user's works for a result, the pick
 * comes back and a share chooser starts. The first test forwards the work list's result to the
 * studio by hand, because Robolectric does not deliver it between activities. The second shows
 * that leaving the list without a pick starts nothing. The third shows the login dialog of a
 * studio started with no user, and both of its choices.
 */
package com.velrira.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.velrira.R;
import com.velrira.activities.LoginActivity;
import com.velrira.customizedgroup.activity.CustomizedListActivity;
import com.velrira.customizedgroup.activity.DesignerActivity;
import com.velrira.customizedgroup.adapter.SaledInfoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The studio's "Spread" page shares one of the user's works, picked in CustomizedListActivity, to a platform. */
@RunWith(RobolectricTestRunner.class)
public class SpreadTest extends GroupTestSupport {

	@Test
	public void chosenWorkIsSharedToThePlatform() {
		DesignerActivity studio = openStudio("u2");
		studio.findViewById(R.id.designer_menu_spread).performClick();
		// The Spread menu moves the studio's pager to page 1.
		assertEquals(1, studio.viewPager.getCurrentItem());

		// 选微信，再在作品列表中选最新的作品（c12）
		studio.findViewById(R.id.spread_weixin).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(studio).getNextStartedActivityForResult();
		// The studio asks for the chosen work with request code 117.
		assertEquals(117, pick.requestCode);
		CustomizedListActivity works = start(CustomizedListActivity.class, pick.intent);
		final ListView list = (ListView) works.findViewById(R.id.customized_list_listview);
		waitUntil(() -> list.getAdapter().getCount() - 2 == 5);
		// Picking a row must close the list with RESULT_OK and straight away, without waiting for
		// any reply.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		assertTrue(works.isFinishing());
		ShadowActivity result = shadowOf(works);
		assertEquals(Activity.RESULT_OK, result.getResultCode());

		// The list's result code and intent are handed back to the studio under the same request.
		shadowOf(studio).receiveResult(pick.intent, result.getResultCode(), result.getResultIntent());
		Intent share = shadowOf(studio).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("礼将军-设计师阿杰作品（微信）", text.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text begins with the work's goods name and ends with its id, c12, the newest
		// work.
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("V领修身T恤定制"));
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("customizedId=c12"));
	}

	@Test
	public void leavingTheListSharesNothing() {
		DesignerActivity studio = openStudio("u2");
		studio.findViewById(R.id.designer_menu_spread).performClick();
		studio.findViewById(R.id.spread_qq).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(studio).getNextStartedActivityForResult();
		// The list is built from the plain started-activity record of the same launch.
		CustomizedListActivity works = start(CustomizedListActivity.class, shadowOf(studio).getNextStartedActivity());
		// Finishing without a pick leaves the list's result as it was, and that result is
		// forwarded to the studio.
		works.finish();
		shadowOf(studio).receiveResult(pick.intent, shadowOf(works).getResultCode(), shadowOf(works).getResultIntent());
		// With no work chosen, the studio starts no share chooser.
		assertNull(shadowOf(studio).getNextStartedActivity());
	}

	@Test
	public void loggedOutStudioAsksToLogIn() {
		// 去登录
		DesignerActivity studio = Robolectric.buildActivity(DesignerActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_info_ok).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(studio).getNextStartedActivity().getComponent().getClassName());

		// 不登录则关闭设计师界面
		studio = Robolectric.buildActivity(DesignerActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_cancle).performClick();
		assertTrue(studio.isFinishing());
	}
}
