/*
 * Helpers shared by the classify and design tests, built on AppTestSupport. login signs a user in
 * through the app's own Volley queue. openClassifyTab and openDesign drive the UI and wait on the
 * list, grid and bitmap-cache state those screens fill asynchronously. shown and clickItem handle
 * the gap between a list position and its laid-out child. post writes data to StubServer over
 * HTTP, as another client would.
 */
package com.velrira.customize;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velrira.AppTestSupport;
import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJUser;
import com.velrira.customized.activity.CustomizedGoodsActivity;
import com.velrira.utils.GsonRequest;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** What the classify and designing tests share: the app started (and logged in), clicks, the stand-in's paths. */
abstract class CustomizeTestSupport extends AppTestSupport {

	/** Where the app loads pictures of goods, colours and ideas from. */
	static final String PIC = "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename=";

	/** Logs a user in the way auto-login does: the user from ljjUser/autoLogin.do into AppState. */
	static void login(final String userId) {
		// The request goes through the app's queue and GsonRequest, so the reply is parsed into
		// LJJUser just as the app parses it. There is no error listener.
		LJJApplication.mQueue.add(new GsonRequest<LJJUser>(Request.Method.POST,
				"http://203.0.113.10/AppServer/ljjUser/autoLogin.do", LJJUser.class,
				new Response.Listener<LJJUser>() {
					@Override
					public void onResponse(LJJUser user) {
						AppState.currentUser = user;
						AppState.isLogin = true;
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() {
				// For a POST, Volley sends these as the form body.
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", userId);
				return maps;
			}
		});
		// The listener runs on a later looper pass, so the login is not done until this flag is
		// set.
		waitUntil(() -> AppState.isLogin);
	}

	/** Opens the Classify tab and waits for its category rows. */
	static void openClassifyTab(MainActivity main) {
		main.findViewById(R.id.tv_main_tab_classify).performClick();
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.customized_listview);
		// the pull header and the product grid come first
		waitUntil(() -> shown(list, 2, R.id.classify_list_content) != null);
	}

	/** The T-shirt product of the Classify tab's grid opens the design screen, logged in or not. */
	static CustomizedGoodsActivity openDesign(boolean loggedIn) {
		MainActivity main = startApp(loggedIn ? "u1" : null);
		openClassifyTab(main);
		// Position 0 of the product grid is the T-shirt product.
		clickItem((AdapterView<?>) main.findViewById(R.id.gridview_produces), 0);
		CustomizedGoodsActivity design = follow(main, CustomizedGoodsActivity.class);
		AdapterView<?> styles = (AdapterView<?>) design.findViewById(R.id.goods_styles_gridview);
		AdapterView<?> colors = (AdapterView<?>) design.findViewById(R.id.goods_colors_gridview);
		// T恤 (type "00"): three styles, the first one's three colours, its white picture on the garment
		waitUntil(() -> styles.getCount() == 3 && colors.getCount() == 3
				&& LJJApplication.mFinalBitmap.getBitmapFromCache(PIC + "inv/g1_white.png") != null);
		return design;
	}

	/** The laid out row at a position of a list when it shows the view with the id, else null. */
	static View shown(AdapterView<?> list, int position, int id) {
		// Converts the position to a child index. An index outside the laid-out children gives
		// null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row == null || row.findViewById(id) == null ? null : row;
	}

	/** Runs the main looper for a while (replies that should not come have had their time). */
	static void idleFor(long millis) {
		// Ends once the wall clock passes the end time; it does not count looper tasks.
		long end = System.currentTimeMillis() + millis;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** Clicks the item at a position of a list or grid once its row is laid out. */
	static void clickItem(AdapterView<?> list, int position) {
		// Rows are laid out after the data arrives, so the click waits until the row's child
		// exists.
		waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		waitUntil(() -> true);
	}

	/** The popup window shown last (BuyPopupWindow, SelectPopupWindow). */
	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static View inPopup(int id) {
		return latestPopup().getContentView().findViewById(id);
	}

	/** Posts a form to a path of the stand-in, as another client would (data a test needs besides the seed). */
	static String post(String path, String... pairs) {
		try {
			StringBuilder form = new StringBuilder();
			// Arguments alternate name and value; ("a", "1", "b", "x y") gives a=1&b=x+y. Only
			// values are encoded, and an odd count overruns the array and ends as an
			// AssertionError.
			for (int i = 0; i < pairs.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
			}
			// The request goes to the goods server's root, not the account server the app uses for
			// login.
			HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/VelriRaServer/" + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// getInputStream throws for error statuses, so a refused post fails the test rather
			// than returning text.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure, checked or not, becomes an AssertionError carrying the cause, so
			// callers need no throws clause.
			throw new AssertionError(e);
		}
	}
}
