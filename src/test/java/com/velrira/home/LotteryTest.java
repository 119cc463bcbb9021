/*
 * Exercises DayDayWinningActivity, the lottery wheel, against StubServer. The system property
 * stubserver.win sets the angle of the server's next draw, and the tests read the server's user
 * and award tables to check what the app recorded. A spin first requires login, then shows the
 * remaining chances and raises the user's isleaguer count. After the spin animation it toasts the
 * prize and fetches the next draw. A physical prize opens a dialog and then AddressManageActivity
 * for a result, and the picked address is sent with addAward.
 */
package com.velrira.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.bean.LJJAddress;
import com.velrira.home.activity.DayDayWinningActivity;
import com.velrira.mine.activity.AddressManageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** The lottery wheel of the first tab: a spin, the prize, and for a physical prize the address to send it to. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest extends HomeTestSupport {

	/**
	 * Clears the draw property after each test so that a set angle does not carry into the next
	 * test's draws.
	 */
	@After
	public void freeTheDraw() {
		System.clearProperty("stubserver.win");
	}

	@Test
	public void physicalPrizeIsSentToThePickedAddress() {
		// the stand-in's next draw: 180 degrees, "DNF钱包"
		System.setProperty("stubserver.win", "180");
		DayDayWinningActivity wheel = openWheel(startApp("u1"));
		// The wheel fetches its first draw on open; waiting makes sure it read the 180 setting
		// before the property changes.
		waitUntil(() -> replies("ljjAward/getWin.do") == 1);
		// the draw after this spin is another prize
		System.setProperty("stubserver.win", "0");

		wheel.findViewById(R.id.point).performClick();
		assertEquals("您还有2次摇奖机会", ShadowToast.getTextOfLatestToast());
		// Each spin is counted on the server through updateInfo, which here brings isleaguer to 1.
		waitUntil(() -> replies("ljjUser/updateInfo.do") == 1);
		assertEquals(1L, ((Number) user("u1").get("isleaguer")).longValue());

		// Ten seconds of looper time lets the spin animation run to its end, when the prize toast
		// shows and the next draw is fetched.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals("DNF钱包", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> replies("ljjAward/getWin.do") == 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming the dialog is what starts the address picker.
		dialog.findViewById(R.id.dialog_info_ok).performClick();

		ShadowActivity.IntentForResult pick = shadowOf(wheel).getNextStartedActivityForResult();
		assertEquals(AddressManageActivity.class.getName(), pick.intent.getComponent().getClassName());
		// isGet puts the address screen in choose mode, so it returns the tapped address.
		assertTrue(pick.intent.getBooleanExtra("isGet", false));
		LJJAddress address = new LJJAddress();
		address.setReceiver("小明");
		address.setReceiverphone("13800000001");
		address.setAddress("上海市 浦东新区");
		address.setDetailaddress("世纪大道100号");
		// The reply carries a Serializable address under "address", the same form
		// AddressManageActivity returns when a row is tapped.
		shadowOf(wheel).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("address", address));

		waitUntil(() -> replies("ljjAward/addAward.do") == 1);
		Map<String, Object> award = lastAward();
		assertEquals("u1", award.get("userid"));
		assertEquals("DNF钱包", award.get("award"));
		// The receiver's name and phone are joined by one space, and the area and detail address
		// are joined the same way.
		assertEquals("小明 13800000001", award.get("receivephone"));
		assertEquals("上海市 浦东新区 世纪大道100号", award.get("receiveaddress"));
		assertEquals("领奖成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spinsNeedALoginAndEndAfterThree() {
		System.setProperty("stubserver.win", "120");
		MainActivity main = startApp(null);
		// The wheel opens without login, so the first tap is refused with please_login.
		DayDayWinningActivity wheel = openWheel(main);
		wheel.findViewById(R.id.point).performClick();
		assertEquals(wheel.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());

		// logged in: two spins draw nothing, the third a red packet, recorded at once without an address; it is
		// the day's last
		main.autoLogin("u1");
		waitUntil(() -> AppState.isLogin);
		// Each round waits until the draw count equals the spin number, so every tap uses the draw
		// fetched after the last spin; across spins 1, 2 and 3 the toast shows 2, 1 and 0 chances
		// left.
		for (int spin = 1; spin <= 3; spin++) {
			final int draws = spin;
			waitUntil(() -> replies("ljjAward/getWin.do") == draws);
			wheel.findViewById(R.id.point).performClick();
			assertEquals("您还有" + (3 - spin) + "次摇奖机会", ShadowToast.getTextOfLatestToast());
			if (spin == 2) {
				// Set after the second tap, so the third draw, fetched when the second spin's
				// animation ends below, uses the 60 setting.
				System.setProperty("stubserver.win", "60");
			}
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		}
		// Three spins mean three updateInfo calls, but only the third won a prize, so there is one
		// addAward.
		waitUntil(() -> replies("ljjAward/addAward.do") == 1 && replies("ljjUser/updateInfo.do") == 3);
		assertEquals("10元红包", lastAward().get("award"));
		assertEquals("", lastAward().get("receiveaddress"));
		assertEquals(3L, ((Number) user("u1").get("isleaguer")).longValue());

		// With isleaguer at 3, the fourth tap is turned away for the day.
		wheel.findViewById(R.id.point).performClick();
		assertEquals("您今天摇奖机会已用完，请明天再来。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lightsStopWhenTheWheelCloses() {
		// Records the threads alive before the wheel opens, so that a new Timer thread can be told
		// apart from older ones.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		MainActivity main = startApp(null);
		main.findViewById(R.id.home_txt_interesting3).performClick();
		ActivityController<DayDayWinningActivity> wheel = Robolectric.buildActivity(DayDayWinningActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		List<Thread> lights = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !running.contains(t)).collect(Collectors.toList());
		assertEquals(1, lights.size());
		// Running the lifecycle down to destroy must cancel the timer, after which its thread
		// ends.
		wheel.pause().stop().destroy();
		waitUntil(() -> !lights.get(0).isAlive());
	}

	/** Taps the lottery menu of the home header. */
	private static DayDayWinningActivity openWheel(MainActivity main) {
		main.findViewById(R.id.home_txt_interesting3).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(DayDayWinningActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(DayDayWinningActivity.class, open).setup().get();
	}

	/**
	 * Finds a user row by id in the server table; a missing id fails the test.
	 */
	private static Map<String, Object> user(String id) {
		for (Map<String, Object> u : StubServer.table("user")) {
			if (id.equals(u.get("id"))) {
				return u;
			}
		}
		throw new AssertionError("no user " + id);
	}

	/**
	 * The newest award is the last row of the table; requiring createdtime checks that the server
	 * stamped the record.
	 */
	private static Map<String, Object> lastAward() {
		List<Map<String, Object>> awards = StubServer.table("award");
		Map<String, Object> last = awards.get(awards.size() - 1);
		assertNotNull(last.get("createdtime"));
		return last;
	}
}
