/*
 * Small static helpers the account tests share: reading the Mine tab, clicking and typing into
 * views by id, and reading the latest toast. Server and login setup come from AppTestSupport.
 */
package com.velrira.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velrira.AppTestSupport;
import com.velrira.R;

import org.robolectric.shadows.ShadowToast;

/** What the account tests share: the app started with a saved login, the screens it opens, the stand-in's rows. */
abstract class AccountTestBase extends AppTestSupport {

	/** The Mine tab's nickname line. */
	static TextView mineNickname(Activity main) {
		return (TextView) main.findViewById(R.id.mine_tv_nickname);
	}

	/** True when the Mine tab offers login and register and shows no name. */
	static boolean mineShowsLoginRegister(Activity main) {
		// All three must hold: both buttons visible and the nickname GONE, not merely INVISIBLE.
		return main.findViewById(R.id.mine_btn_ln).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.mine_btn_rs).getVisibility() == View.VISIBLE
				&& mineNickname(main).getVisibility() == View.GONE;
	}

	/** Clicks a view of the screen. */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Types into a text field of the screen. */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String toast() {
		// Null when no toast has been shown yet.
		return ShadowToast.getTextOfLatestToast();
	}
}
