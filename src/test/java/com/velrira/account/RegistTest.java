/*
 * Covers RegistActivity in both of its modes: the "title" extra "注册" registers, and "忘记密码" sets a
 * new password. The activity is built from the intent MainActivity or AccountSafeActivity started,
 * or from one made here. Each test types an account and a password, clicks btn_regist, then checks
 * StubServer's user table, the saved userId preference, the toasts and whether the activity
 * finished. On registration the result is handed back to MainActivity by hand so the Mine tab
 * shows the new user.
 */
package com.velrira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.activities.RegistActivity;
import com.velrira.application.AppState;
import com.velrira.mine.activity.AccountSafeActivity;
import com.velrira.mine.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import stubserver.StubServer;

/** Register from the Mine tab (request 112); the same screen titled "忘记密码" sets a new password. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest extends AccountTestBase {

	@Test
	public void registerFromMineTabLogsTheNewUserIn() {
		MainActivity main = startApp(null);
		click(main, R.id.tv_main_tab_mine);
		click(main, R.id.mine_btn_rs);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// 112 is the request code the Mine tab's register button uses. The result below is
		// delivered under this same intent.
		assertEquals(112, asked.requestCode);
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, asked.intent).setup().get();
		assertEquals("注册", title(regist, R.id.regist_navigate_bar));

		type(regist, R.id.regist_phone_number, "13912345678");
		type(regist, R.id.regist_setting_password, "abcdef");
		click(regist, R.id.btn_regist);
		// Registration replies asynchronously. Finishing is the sign that it succeeded.
		waitUntil(regist::isFinishing);

		// Scans the whole table and keeps the last row with the typed account.
		Map<String, Object> row = null;
		for (Map<String, Object> u : StubServer.table("user")) {
			if ("13912345678".equals(u.get("account"))) {
				row = u;
			}
		}
		assertNotNull(row);
		// The stored password is not the typed text but this fixed 32-hex-character value,
		// compared as it stands.
		assertEquals("e8d034891255c3290cfb2a369f7cf5a2", row.get("password"));
		// The new row's id is what gets saved as userId.
		assertEquals(row.get("id"), prefs().getString("userId", null));
		shadowOf(main).receiveResult(asked.intent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
		// An 11-character account keeps its first three and last four characters, with the middle
		// four as stars: 13912345678 becomes 139****5678.
		assertEquals("139****5678", mineNickname(main).getText().toString());
		// The register button is hidden once a user is logged in.
		assertFalse(main.findViewById(R.id.mine_btn_rs).isShown());
	}

	/** An account shorter than the mask, without a nickname, is shown as it is, also at the next start. */
	@Test
	public void shortAccountIsShownAsItIs() {
		// Built directly with the mode extra. No MainActivity waits for the result here.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), RegistActivity.class).putExtra("title", "注册")).setup().get();
		type(regist, R.id.regist_phone_number, "tom12");
		type(regist, R.id.regist_setting_password, "abc123");
		click(regist, R.id.btn_regist);
		waitUntil(regist::isFinishing);
		// Clears the static login state so the next start has only the saved userId to go on.
		AppState.isLogin = false;
		AppState.currentUser = null;
		MainActivity main = startApp(prefs().getString("userId", null));
		click(main, R.id.tv_main_tab_mine);
		// "tom12" has five characters, fewer than the seven the mask keeps, so it is shown
		// unchanged.
		assertEquals("tom12", mineNickname(main).getText().toString());
	}

	@Test
	public void forgottenPasswordIsSetFromAccountSafe() {
		MainActivity main = startApp("u1");
		click(main, R.id.tv_main_tab_mine);
		// The settings button is right_btn inside the Mine tab's navigate bar.
		main.findViewById(R.id.mine_navigate_bar).findViewById(R.id.right_btn).performClick();
		SettingActivity settings = follow(main, SettingActivity.class);
		click(settings, R.id.setting_list_menu2);
		AccountSafeActivity safe = follow(settings, AccountSafeActivity.class);
		click(safe, R.id.account_safe_foget_pwd);
		RegistActivity forget = follow(safe, RegistActivity.class);
		assertEquals("忘记密码", title(forget, R.id.regist_navigate_bar));
		// In this mode the button text changes as well as the title.
		assertEquals("设置密码", ((Button) forget.findViewById(R.id.btn_regist)).getText().toString());

		type(forget, R.id.regist_phone_number, "user1");
		type(forget, R.id.regist_setting_password, "654321");
		click(forget, R.id.btn_regist);
		waitForToast("密码设置成功");
		assertTrue(forget.isFinishing());
		// Account user1 belongs to row u1, whose password becomes this fixed value.
		assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", stored("user", "u1").get("password"));
	}

	@Test
	public void shortPasswordTakenAccountAndUnknownAccountAreRefused() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class);
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
				intent.putExtra("title", "注册")).setup().get();
		// Both fields empty. The toast is read at once without waiting, so this check is made in
		// the activity before any request.
		click(regist, R.id.btn_regist);
		assertEquals("账号或密码不能为空", toast());
		type(regist, R.id.regist_phone_number, "user1");
		type(regist, R.id.regist_setting_password, "12345");
		click(regist, R.id.btn_regist);
		// Five characters, one fewer than the minimum of six.
		assertEquals("请输入不少于6位的密码", toast());
		type(regist, R.id.regist_setting_password, "123456");
		click(regist, R.id.btn_regist);
		waitForToast("该账号已被注册");
		assertFalse(regist.isFinishing());
		// Still the seeded row count, so the refused registration added nothing.
		assertEquals(5, StubServer.table("user").size());

		// A copy of the first intent with the title replaced, so only the mode differs.
		RegistActivity forget = Robolectric.buildActivity(RegistActivity.class,
				new Intent(intent).putExtra("title", "忘记密码")).setup().get();
		type(forget, R.id.regist_phone_number, "nobody");
		type(forget, R.id.regist_setting_password, "654321");
		click(forget, R.id.btn_regist);
		waitForToast("密码设置失败");
		assertFalse(forget.isFinishing());
		// A failed reset leaves the activity open with no OK result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(forget).getResultCode());
	}

	private static String title(Activity activity, int navigateBar) {
		// The navigate bar is an included layout, so its title_text is looked up inside it.
		return ((TextView) activity.findViewById(navigateBar).findViewById(R.id.title_text)).getText().toString();
	}
}
