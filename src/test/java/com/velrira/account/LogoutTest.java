/*
 * Logs u1 in through a saved id, opens Settings from the Mine tab and logs out. It checks that
 * login state and the saved id are cleared at once, and that updateInfo.do stamps the user's
 * updated time with today's date. Finally, MainActivity is restarted and must show login and
 * register with the default photo.
 */
package com.velrira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.mine.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Log out from Settings; the Mine tab offers login and register again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AccountTestBase {

	@Test
	public void logoutFromSettingsReturnsMineTabToLoginRegister() {
		prefs().edit().putString("userId", "u1").commit();
		// Built directly rather than through startApp, so the controller is kept for stopping and
		// restarting the activity.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> AppState.isLogin);
		MainActivity main = controller.get();
		click(main, R.id.tv_main_tab_mine);
		assertEquals("小明", mineNickname(main).getText().toString());
		main.findViewById(R.id.mine_navigate_bar).findViewById(R.id.right_btn).performClick();
		// Paused and stopped as when Settings covers it, so the later restart runs the return
		// path.
		controller.pause().stop();
		SettingActivity settings = follow(main, SettingActivity.class);

		click(settings, R.id.setting_logout);
		assertTrue(settings.isFinishing());
		assertFalse(AppState.isLogin);
		assertNull(AppState.currentUser);
		assertNull(prefs().getString("userId", null));
		waitForReply("ljjUser/updateInfo.do");
		// Only the yyyy-MM-dd prefix of the stored time is compared.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(((String) stored("user", "u1").get("updatedtime")).startsWith(today));

		controller.restart().start().resume();
		assertTrue(mineShowsLoginRegister(main));
		ImageView photo = (ImageView) main.findViewById(R.id.mine_user_photo);
		assertEquals(R.drawable.user_photo, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}
}
