package com.velrira.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velrira.AppTestSupport;
import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

/** What the orders tests share: logging in from the app's start, following started screens, list rows. */
public abstract class OrdersTestSupport extends AppTestSupport {

	/**
	 * Starts the app, opens the Mine tab and logs the user in the app's way (MainActivity's auto login with the
	 * saved "userId"). The login comes after the tab is shown: its answer updates the Mine tab's views.
	 */
	protected static MainActivity openMine(String userId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_main_tab_mine).performClick();
		waitUntil(() -> true);
		RuntimeEnvironment.getApplication().getSharedPreferences("velrira_share.xml", Context.MODE_PRIVATE)
				.edit().putString("userId", userId).commit();
		main.autoLogin(userId);
		waitUntil(() -> AppState.isLogin);
		return main;
	}

	/** Clicks the Mine menu entry (1 = first entry, as MineFragment counts them) and returns the started intent. */
	protected static Intent clickMineMenu(MainActivity main, int entry) {
		ListView list = (ListView) main.findViewById(R.id.mine_listview);
		// list position 0 is the pull header, 1 the Mine header view
		list.performItemClick(list, entry + 1, entry + 1);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Starts the screen the last click asked for, with its intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Number of data rows of a list (pull header, added headers and footers left out). */
	protected static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The shown view of data row i (after the list's headers), laid out. */
	protected static View row(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The stand-in's row of a table with the given id. */
	protected static Map<String, Object> stored(String table, String id) {
		for (Map<String, Object> row : StubServer.table(table)) {
			if (id.equals(row.get("id"))) {
				return row;
			}
		}
		return null;
	}

	/** A number column as an int (the stand-in holds 20L or 20.0). */
	protected static int num(Object value) {
		return ((Number) value).intValue();
	}
}
