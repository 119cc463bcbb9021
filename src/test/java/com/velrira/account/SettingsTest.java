/*
 * Tests SettingActivity, reached from the Mine tab's navigate bar through openSettings. Each test
 * starts the app as u1 or logged out and waits for the start-up replies. It then checks one group
 * of rows: the push switch and its stored value, the update check toast, About's share chooser,
 * the cache size shown and cleared, and the login prompt that every row gives when logged out.
 */
package com.velrira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.mine.activity.AboutUsActivity;
import com.velrira.mine.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Settings' push subscription, cache size and clearing, About (share the app) and update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {

	@Test
	public void pushAboutAndUpdateCheck() {
		SettingActivity settings = openSettings(true);
		assertEquals("当前版本：1.0", text(settings, R.id.setting_menu6_version));

		// subscribed is stored as 0 and shown checked
		CheckBox push = (CheckBox) settings.findViewById(R.id.setting_menu3_check);
		assertTrue(push.isChecked());
		push.performClick();
		// The change goes out as an updateInfo.do request, so its reply is awaited before the
		// store is read.
		waitForReply("ljjUser/updateInfo.do");
		assertEquals(1L, stored("user", "u1").get("issubscription"));

		click(settings, R.id.setting_list_menu6);
		assertEquals("当前已经是最新版本", toast());

		click(settings, R.id.setting_list_menu5);
		AboutUsActivity about = follow(settings, AboutUsActivity.class);
		click(about, R.id.about_us_share_app);
		// About shares through a chooser wrapping an ACTION_SEND intent, whose text ends with the
		// app's download link.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://203.0.113.10/VelriRaServer/velrira.apk"));
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws IOException {
		// a phone whose storage is mounted, 3 MB of old pictures in the cache and 1 MB in the external cache
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		// 3 << 20 is 3,145,728 bytes and 1 << 20 is 1,048,576, together exactly 4 MB.
		File big = fill(new File(app.getCacheDir(), "pictures/old.jpg"), 3 << 20);
		File external = fill(new File(app.getExternalCacheDir(), "camera.jpg"), 1 << 20);
		SettingActivity settings = openSettings(true);
		// with the few KB of the app's own request cache
		String size = text(settings, R.id.setting_menu4_memory);
		// The 4 MB of files plus a few KB of cached answers reads as 4.0x MB. The pattern leaves
		// the second decimal free.
		assertTrue(size, size.matches("4\\.0\\dMB"));

		click(settings, R.id.setting_list_menu4);
		// Clearing removes the files from both caches but keeps the cache directory itself.
		assertEquals("0KB", text(settings, R.id.setting_menu4_memory));
		assertFalse(big.exists());
		assertFalse(external.exists());
		assertTrue(app.getCacheDir().isDirectory());
	}

	@Test
	public void loggedOutRowsAskForLogin() {
		SettingActivity settings = openSettings(false);
		// The count is taken first, so each of the three taps must add exactly one toast.
		int shown = ShadowToast.shownToastCount();
		click(settings, R.id.setting_list_menu1);
		click(settings, R.id.setting_list_menu2);
		settings.findViewById(R.id.setting_menu3_check).performClick();
		assertEquals(shown + 3, ShadowToast.shownToastCount());
		assertEquals("请先登录", toast());
		// No row opened another screen.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	/** Starts the app (logged in as u1 or not), waits for its start-up requests and opens Settings from the Mine tab. */
	private static SettingActivity openSettings(boolean loggedIn) {
		MainActivity main = startApp(loggedIn ? "u1" : null);
		if (loggedIn) {
			// Logged in, the start also asks for sign data. Its reply is awaited so that later
			// replies do not land while the test is checking Settings.
			waitForReply("ljjSign/getBySignDate.do");
		}
		// the home tab's requests write their answers to the cache
		waitForReply("shopBanner/homeDatas.do");
		waitForReply("shopBanner/banners.do");
		click(main, R.id.tv_main_tab_mine);
		main.findViewById(R.id.mine_navigate_bar).findViewById(R.id.right_btn).performClick();
		return follow(main, SettingActivity.class);
	}

	/**
	 * setLength gives the file its size without writing any data. Only the length counts toward
	 * the cache size.
	 */
	private static File fill(File file, int bytes) throws IOException {
		file.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(bytes);
		}
		return file;
	}

	private static String text(SettingActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}
}
