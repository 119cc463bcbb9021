package com.velrira.customize;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.velrira.AppTestSupport;
import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJUser;
import com.velrira.utils.GsonRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** What the classify and designing tests share: the app started (and logged in), clicks, the stand-in's paths. */
abstract class CustomizeTestSupport extends AppTestSupport {

	/** Starts the app from its launcher activity, logged in as u1 ("小明") when asked. */
	static MainActivity startApp(boolean loggedIn) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (loggedIn) {
			login("u1");
		}
		return main;
	}

	/** Logs a user in the way auto-login does: the user from ljjUser/autoLogin.do into AppState. */
	static void login(final String userId) {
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
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", userId);
				return maps;
			}
		});
		waitUntil(() -> AppState.isLogin);
	}

	/** Opens the Classify tab and waits for its category rows. */
	static void openClassifyTab(MainActivity main) {
		main.findViewById(R.id.tv_main_tab_classify).performClick();
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.customized_listview);
		// the pull header, the product grid and the footer box are rows too
		waitUntil(() -> list.getAdapter().getCount() > 3);
	}

	/** The activity the given one started last, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("not started: " + type.getSimpleName() + ", got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the item at a position of a list or grid once its row is laid out. */
	static void clickItem(AdapterView<?> list, int position) {
		waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		waitUntil(() -> true);
	}

	/** Waits until the latest toast says the text. */
	static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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
			for (int i = 0; i < pairs.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/VelriRaServer/" + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
