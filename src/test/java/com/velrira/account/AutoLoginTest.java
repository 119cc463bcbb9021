/*
 * Covers start-up with a saved user id. The first test checks that the Mine tab shows u1's name
 * and photo, and that the sign reminder dialog leads to SignActivity. The second checks that the
 * reminder stays away when u4 has signed today or when isSignWarn is false. It resets AppState by
 * hand to start the app a second time within one test.
 */
package com.velrira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.mine.activity.SignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A saved "userId" logs in at start; the Mine tab shows the user; the sign reminder leads to SignActivity. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends AccountTestBase {

	@Test
	public void savedUserIsLoggedInAndRemindedToSign() {
		MainActivity main = startApp("u1");
		main.findViewById(R.id.tv_main_tab_mine).performClick();
		assertEquals("小明", mineNickname(main).getText().toString());
		assertTrue(mineNickname(main).isShown());
		assertFalse(main.findViewById(R.id.mine_btn_ln).isShown());
		assertEquals("登录成功", toast());

		// the photo, loaded by the login's reply or by the tab's onResume, whichever found the tab's views
		ImageView iv = (ImageView) main.findViewById(R.id.mine_user_photo);
		// Either address root is accepted; the photo counts only once the view draws the very
		// bitmap held in the cache.
		waitUntil(() -> shows(iv, "AppServer") || shows(iv, "VelriRaServer"));

		// u1 signed yesterday, not today: the reminder is up
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertTrue(reminder.isShowing());
		assertEquals("您今天还没有签到，是否去签到？",
				((TextView) reminder.findViewById(R.id.dialog_info_message)).getText().toString());
		reminder.findViewById(R.id.dialog_info_ok).performClick();
		assertFalse(reminder.isShowing());
		SignActivity sign = follow(main, SignActivity.class);
		assertFalse(sign.isFinishing());
	}

	@Test
	public void noReminderWhenSignedTodayOrTurnedOff() {
		// u4 has signed today
		startApp("u4");
		waitForReply("ljjSign/getBySignDate.do");
		assertNull(ShadowDialog.getLatestDialog());

		// the reminder turned off on the sign screen
		AppState.isLogin = false;
		AppState.currentUser = null;
		prefs().edit().putBoolean("isSignWarn", false).commit();
		startApp("u1");
		assertEquals("小明", AppState.currentUser.getShowName());
		// One answered request in total, from the u4 start; u1's start with the reminder off adds
		// none.
		assertEquals(1, replies("ljjSign/getBySignDate.do"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** True when the view shows u1's photo as downloaded from that address root. */
	private static boolean shows(ImageView iv, String root) {
		Bitmap photo = LJJApplication.mFinalBitmap.getBitmapFromCache(
				"http://203.0.113.10/" + root + "/fileManage/downloadPic.do?filename=u1/photo.png");
		// Identity comparison: the drawable must hold the cached bitmap object itself.
		return photo != null && ((BitmapDrawable) iv.getDrawable()).getBitmap() == photo;
	}
}
