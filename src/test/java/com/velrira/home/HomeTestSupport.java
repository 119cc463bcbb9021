package com.velrira.home;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.velrira.AppTestSupport;
import com.velrira.application.LJJApplication;

import org.junit.Before;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Home tab's tests: start the app (logged in or not), count the app's answered requests, read list rows. */
abstract class HomeTestSupport extends AppTestSupport {

	/** Urls of the requests the app's queue has finished (answer delivered), in order. */
	private final List<String> finished = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void watchRequests() {
		LJJApplication.mQueue.addRequestFinishedListener((Request<Object> r) -> finished.add(r.getUrl()));
	}

	/** How many requests to a path ("ljjAward/getWin.do") have been answered. */
	protected int answered(String path) {
		synchronized (finished) {
			int n = 0;
			for (String url : finished) {
				if (url.endsWith(path)) {
					n++;
				}
			}
			return n;
		}
	}

	/** The screen's own adapter behind the list's header and footer. */
	protected static BaseAdapter adapter(ListView list) {
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Row i of the list as its adapter draws it. */
	protected static View row(ListView list, int i) {
		return adapter(list).getView(i, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
