package com.velrira;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrira.application.AppState;

import org.junit.Before;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the server stand-in in the test's JVM (the proxy setting points the app's addresses at it), resets its
 * data and the app's login state before each test, and waits for the app's background requests.
 */
public abstract class AppTestSupport {

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		AppState.currentUser = null;
		AppState.isLogin = false;
		AppState.payingOrder.clear();
	}

	/** Runs the main looper until the condition holds (requests answered, pictures loaded), at most 10 s. */
	protected static void waitUntil(BooleanSupplier condition) {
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
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
