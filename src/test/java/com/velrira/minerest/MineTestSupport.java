package com.velrira.minerest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velrira.AppTestSupport;
import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;

import org.robolectric.Robolectric;

/** Opens the Mine tab logged in and works its lists, for the tests of the Mine tab's own pages. */
abstract class MineTestSupport extends AppTestSupport {

	/** Shows the Mine tab, then logs in as the app does on start with a saved user id. */
	protected static MainActivity mineTab(String userId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_main_tab_mine).performClick();
		main.autoLogin(userId);
		waitUntil(() -> AppState.isLogin);
		return main;
	}

	/** Taps entry 1..9 of the Mine menu and hands back the page it starts. */
	protected static Intent openEntry(MainActivity main, int entry) {
		// list positions: pull header, Mine header, then the menu entries
		click((ListView) main.findViewById(R.id.mine_listview), entry + 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the list shows this many data rows (besides its headers and footers). */
	protected static void waitForRows(ListView list, int rows) {
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
	}

	/** The row at a list position, bound by the list's adapter. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}
}
