/*
 * Two login paths. From the Mine tab, the login button starts LoginActivity for result with code
 * 111. The test builds that screen, logs in as user1, and hands the result back to MainActivity by
 * hand before checking the tab. From Settings, the button labelled login starts the screen
 * plainly. Empty fields and a wrong password are refused; the right password then finishes the
 * screen, and Settings' button switches to log out.
 */
package com.velrira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.velrira.R;
import com.velrira.activities.LoginActivity;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.mine.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Log in from the Mine tab (request 111) and from Settings (a plain start). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

	@Test
	public void loginFromMineTabShowsTheUser() {
		MainActivity main = startApp(null);
		click(main, R.id.tv_main_tab_mine);
		assertTrue(mineShowsLoginRegister(main));

		click(main, R.id.mine_btn_ln);
		// This record holds both the request code and the intent; the intent is reused later to
		// deliver the result.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(111, asked.requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		type(login, R.id.edt_login_account, "user1");
		type(login, R.id.edt_login_pwd, "123456");
		click(login, R.id.btn_login);
		// Login waits on a server reply, so the screen finishing marks that the reply was handled.
		waitUntil(login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(AppState.isLogin);
		assertEquals("u1", AppState.currentUser.getId());
		assertEquals("u1", prefs().getString("userId", null));
		// Delivered by hand to MainActivity with the login's result code and intent, as on a
		// return from that screen.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertEquals("小明", mineNickname(main).getText().toString());
		assertTrue(mineNickname(main).isShown());
		assertFalse(main.findViewById(R.id.mine_btn_ln).isShown());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefusedThenSettingsLoginFinishes() {
		MainActivity main = startApp(null);
		click(main, R.id.tv_main_tab_mine);
		main.findViewById(R.id.mine_navigate_bar).findViewById(R.id.right_btn).performClick();
		ActivityController<SettingActivity> settingsController = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		SettingActivity settings = settingsController.get();
		Button logout = (Button) settings.findViewById(R.id.setting_logout);
		assertEquals("登录", logout.getText().toString());
		logout.performClick();
		LoginActivity login = follow(settings, LoginActivity.class);

		click(login, R.id.btn_login);
		// Read without waiting: empty fields are refused without a server reply.
		assertEquals("账号或密码不能为空", toast());
		type(login, R.id.edt_login_account, "user1");
		type(login, R.id.edt_login_pwd, "1234567");
		click(login, R.id.btn_login);
		// A wrong password needs the server's answer, so the test waits for its toast.
		waitForToast("账号或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(AppState.isLogin);
		assertNull(prefs().getString("userId", null));

		type(login, R.id.edt_login_pwd, "123456");
		click(login, R.id.btn_login);
		waitUntil(login::isFinishing);
		// Paused and resumed so Settings updates its button after the login.
		settingsController.pause().resume();
		assertEquals("退出登录", logout.getText().toString());
	}
}
