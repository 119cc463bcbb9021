/*
 * Drives the password change reached from Settings. openAccountSafe logs u1 in, opens Settings
 * from the Mine tab's right button, keeps its controller, and follows to AccountSafeActivity. The
 * success test checks the stored hash, the logged-out state and the cleared saved id, then cycles
 * Settings so its button reads login again. The refusal test walks three bad inputs in order and
 * checks that nothing changed.
 */
package com.velrira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.mine.activity.AccountSafeActivity;
import com.velrira.mine.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings → AccountSafeActivity changes the password (MD5) through updatePassword.do, then logs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeTest extends AccountTestBase {

	/**
	 * Kept as a controller rather than an activity, so the test can pause and resume Settings
	 * after the change.
	 */
	private ActivityController<SettingActivity> settings;

	@Test
	public void passwordIsChangedThenUserLoggedOut() {
		AccountSafeActivity safe = openAccountSafe();
		type(safe, R.id.account_safe_old_pwd, "123456");
		type(safe, R.id.account_safe_new_pwd, "654321");
		type(safe, R.id.account_safe_check_pwd, "654321");
		click(safe, R.id.account_safe_check_submit);
		waitForToast("修改成功...");
		assertTrue(safe.isFinishing());
		// The stored value is compared as given; it differs from the hash the refusal test finds
		// unchanged.
		assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", stored("user", "u1").get("password"));
		assertFalse(AppState.isLogin);
		assertNull(prefs().getString("userId", null));

		// Pausing and resuming lets Settings refresh its button for the logged-out state.
		settings.pause().resume();
		assertEquals("登录", ((Button) settings.get().findViewById(R.id.setting_logout)).getText().toString());
	}

	@Test
	public void shortWrongOrUnconfirmedPasswordsAreRefused() {
		AccountSafeActivity safe = openAccountSafe();
		// Three characters is refused with the first message, before any comparison with the
		// stored password.
		type(safe, R.id.account_safe_old_pwd, "123");
		type(safe, R.id.account_safe_new_pwd, "654321");
		type(safe, R.id.account_safe_check_pwd, "654321");
		click(safe, R.id.account_safe_check_submit);
		assertEquals("请输入正确密码", toast());

		// Right length but not the stored password; the old-password field is then cleared.
		type(safe, R.id.account_safe_old_pwd, "1234567");
		click(safe, R.id.account_safe_check_submit);
		assertEquals("原密码错误。", toast());
		assertEquals("", text(safe, R.id.account_safe_old_pwd));

		type(safe, R.id.account_safe_old_pwd, "123456");
		// The confirmation differs from the new password; only the confirmation field is cleared.
		type(safe, R.id.account_safe_check_pwd, "6543210");
		click(safe, R.id.account_safe_check_submit);
		assertEquals("确认新密码错误。", toast());
		assertEquals("", text(safe, R.id.account_safe_check_pwd));

		assertFalse(safe.isFinishing());
		assertTrue(AppState.isLogin);
		assertEquals("e14fcd72fc01736928c70c08a0328de5", stored("user", "u1").get("password"));
	}

	/** Logs in, opens Settings from the Mine tab, then its account row. */
	private AccountSafeActivity openAccountSafe() {
		MainActivity main = startApp("u1");
		click(main, R.id.tv_main_tab_mine);
		main.findViewById(R.id.mine_navigate_bar).findViewById(R.id.right_btn).performClick();
		// Built from the started intent instead of through follow, so the controller is kept.
		settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		click(settings.get(), R.id.setting_list_menu2);
		return follow(settings.get(), AccountSafeActivity.class);
	}

	private static String text(AccountSafeActivity safe, int id) {
		return ((TextView) safe.findViewById(id)).getText().toString();
	}
}
