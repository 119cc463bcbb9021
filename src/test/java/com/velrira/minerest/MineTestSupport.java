/*
 * Shared helpers for the Mine tab tests: start an activity fully, wait for a list's data rows,
 * build a row view and click a list position. row and click both go through the list's own
 * adapter, so their positions include header views and a click reaches the item listener the page
 * set on the list.
 */
package com.velrira.minerest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velrira.AppTestSupport;

import org.robolectric.Robolectric;

/** Opens the Mine tab logged in and works its lists, for the tests of the Mine tab's own pages. */
abstract class MineTestSupport extends AppTestSupport {

	/**
	 * setup() runs the activity through create, start and resume, so its views exist when it is
	 * returned.
	 */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the list shows this many data rows (besides its headers and footers). */
	protected static void waitForRows(ListView list, int rows) {
		// getCount includes header and footer views, so both are subtracted; a list with one
		// header and three items waits for 4 - 1 - 0 == 3.
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
	}

	/** The row at a list position, bound by the list's adapter. */
	protected static View row(ListView list, int position) {
		// Builds a new view on each call (no convert view) bound to the data at that position; it
		// is not the view shown on screen.
		return list.getAdapter().getView(position, null, list);
	}

	protected static void click(ListView list, int position) {
		// Passes the adapter's own item id, so the page's item-click listener gets the same
		// arguments as a real tap.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}
}
