/*
 * Base class for the app's Robolectric tests. Before each test it starts and resets StubServer,
 * hooks the Volley queue so answered request URLs are recorded, and clears AppState's login
 * fields. Tests drive the app with startApp, mineTab and follow. They wait for its asynchronous
 * replies through waitUntil, which keeps idling the main looper until a condition holds. replies
 * and waitForReply read this test's answered list.
 */
package com.velrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.Request;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the server stand-in in the test's JVM (the proxy setting points the app's addresses at it), resets its
 * data and the app's login state before each test, and waits for the app's background requests.
 */
public abstract class AppTestSupport {

	/** Addresses of the app's requests answered so far in this test (a new list each test: earlier tests' queues
	 * may still finish requests). */
	private static List<String> answered;

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		// The listener captures this local list, not the field, so listeners added in earlier
		// tests to the same static queue keep filling their own old lists.
		List<String> thisTest = new CopyOnWriteArrayList<String>();
		answered = thisTest;
		LJJApplication.mQueue.addRequestFinishedListener((Request<Object> request) -> thisTest.add(request.getUrl()));
		// Cleared so each test starts logged out with no paying orders, whatever earlier tests
		// left.
		AppState.currentUser = null;
		AppState.isLogin = false;
		AppState.payingOrder.clear();
	}

	/** Runs the main looper until the condition holds (requests answered, pictures loaded), at most 10 s. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Idles and checks before sleeping, so a condition that already holds returns after one
		// looper pass. The deadline is tested only after a failed check.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				// The short sleep gives request threads time to post their replies to the main
				// looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Starts the app as its launcher does. With a user id, that id is saved as an earlier login leaves it
	 * ("userId" in velrira_share.xml), and this waits for the app's auto-login to log the user in.
	 */
	protected static MainActivity startApp(String userId) {
		// Written before the activity is built, so the saved id is present when the app starts.
		if (userId != null) {
			prefs().edit().putString("userId", userId).commit();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (userId != null) {
			waitUntil(() -> AppState.isLogin);
			// the sign reminder, when it is on, comes up before the job's own screens
			if (prefs().getBoolean("isSignWarn", true)) {
				waitForReply("ljjSign/getBySignDate.do");
			}
		}
		return main;
	}

	/** The app's own preferences file (velrira_share.xml). */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("velrira_share.xml", Context.MODE_PRIVATE);
	}

	/** Starts the screen the activity started last, with the Intent it sent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the queue, so each start can be followed
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until the latest toast says the text. */
	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The stand-in's row of a table with the given id, or null. */
	protected static Map<String, Object> stored(String table, String id) {
		// Linear scan that returns the first row whose id equals the given one, or null if none
		// does; id itself must not be null.
		for (Map<String, Object> row : StubServer.table(table)) {
			if (id.equals(row.get("id"))) {
				return row;
			}
		}
		return null;
	}

	/** Starts the app logged in (as with a saved user id) and shows the Mine tab. */
	protected static MainActivity mineTab(String userId) {
		MainActivity main = startApp(userId);
		main.findViewById(R.id.tv_main_tab_mine).performClick();
		// One looper pass lets the tab switch finish.
		waitUntil(() -> true);
		return main;
	}

	/** Taps entry 1..9 of the Mine menu and hands back the Intent of the page it starts. */
	protected static Intent mineMenu(MainActivity main, int entry) {
		ListView list = (ListView) main.findViewById(R.id.mine_listview);
		// list positions: the pull header, the Mine header, then the menu entries
		list.performItemClick(list, entry + 1, entry + 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	/** How many requests to the path ("ljjSign/addSign.do") have been answered. */
	protected static int replies(String path) {
		// Matches on the end of the URL, so the path must be the URL's last part; only this test's
		// answers are counted.
		return (int) answered.stream().filter(url -> url.endsWith(path)).count();
	}

	/** Waits until requests to the path have been answered n times in all. */
	protected static void waitForReply(String path, int n) {
		waitUntil(() -> replies(path) >= n);
	}

	protected static void waitForReply(String path) {
		waitForReply(path, 1);
	}
}
