/*
 * Helpers for the orders tests, built on AppTestSupport. They count and reach a list's data rows
 * past its header and footer views, and read stored number columns whatever numeric type holds
 * them.
 */
package com.velrira.orders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velrira.AppTestSupport;

import java.time.Duration;

/** What the orders tests share: logging in from the app's start, following started screens, list rows. */
public abstract class OrdersTestSupport extends AppTestSupport {

	/** Number of data rows of a list (pull header, added headers and footers left out). */
	protected static int rows(ListView list) {
		// For example, getCount 4 with one header and one footer gives 2 data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The shown view of data row i (after the list's headers), laid out. */
	protected static View row(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		list.setSelection(position);
		// Selecting the position and letting the main looper run for 100 ms gets that row laid out
		// as a child.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// With one header, i = 1 is position 2; if the first visible position is 1, that row is
		// child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A number column as an int (the stand-in holds 20L or 20.0). */
	protected static int num(Object value) {
		// Number covers both Long and Double; a null value throws NullPointerException and a
		// non-number throws ClassCastException.
		return ((Number) value).intValue();
	}
}
