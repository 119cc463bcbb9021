/*
 * Gives the home tests shared reads of list content: the screen's adapter unwrapped from the
 * header wrapper, a row drawn by that adapter, and a TextView's text.
 */
package com.velrira.home;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.AppTestSupport;

/** The Home tab's tests: read list rows. */
abstract class HomeTestSupport extends AppTestSupport {

	/** The screen's own adapter behind the list's header and footer. */
	protected static BaseAdapter adapter(ListView list) {
		// The cast holds because the lists carry header views, which wrap the screen's adapter in
		// a HeaderViewListAdapter.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Row i of the list as its adapter draws it. */
	protected static View row(ListView list, int i) {
		// Passing no recycled view asks the adapter for the row even when it is off screen, so i
		// is an adapter index, not a list position.
		return adapter(list).getView(i, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
