package com.velrira.home;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.velrira.AppTestSupport;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

	/**
	 * Starts the app as its launcher does, and with a user id logs that user in as the app does at its start for
	 * a saved id (MainActivity.autoLogin), once the tabs are laid out: the answer fills the mine tab's views.
	 */
	protected MainActivity startApp(String userId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (userId != null) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			main.autoLogin(userId);
			waitUntil(() -> AppState.isLogin);
		}
		return main;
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
