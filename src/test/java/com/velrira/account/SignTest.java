/*
 * Tests signing in from the reminder shown at start-up. The dialog's OK opens SignActivity for u1,
 * whose calendar grid shows each day's coins. The test signs today, checks the toast, the new sign
 * row, the added coins and the refreshed cell, then switches the reminder off. cellOf and win find
 * a day's grid position and read its coins line.
 */
package com.velrira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.mine.activity.SignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import stubserver.StubServer;

/** The reminder opens SignActivity: the month's signs, signing today for the run's coins, the reminder switch. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends AccountTestBase {

	@Test
	public void signTodayContinuesTheRun() {
		MainActivity main = startApp("u1");
		// The reminder dialog comes after start-up, so the test waits until one exists.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_ok).performClick();
		SignActivity sign = follow(main, SignActivity.class);
		waitForReply("ljjSign/getByUserId.do");
		// Month and day are not zero-padded, the way the screen shows the date and the sign rows
		// store it.
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		assertEquals(today, ((TextView) sign.findViewById(R.id.sign_today)).getText().toString());

		// u1 signed the two days before today, yesterday as the run's second day (unless that was last month)
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Yesterday was the run's second day, so today is its third and gives 3 coins. On the 1st
		// the earlier signs fall in last month, and today gives 1.
		int coins = day == 1 ? 1 : 3;
		GridView grid = (GridView) sign.findViewById(R.id.sign_calendar_gridview);
		int cell = cellOf(grid, day);
		// each cell keeps the height its layout gives it
		for (int i = 0; i < grid.getChildCount(); i++) {
			// 56 dp converted to pixels: at density 1.0 that is 56, at 2.0 it is 112.
			assertTrue(grid.getChildAt(i).getHeight() >= 56 * grid.getResources().getDisplayMetrics().density);
		}
		assertEquals("签到", win(grid, cell));
		if (day > 1) {
			assertEquals("2金币", win(grid, cellOf(grid, day - 1)));
		}

		// performItemClick takes the on-screen child, so the grid position is turned into a child
		// index by subtracting the first visible position.
		grid.performItemClick(grid.getChildAt(cell - grid.getFirstVisiblePosition()), cell, cell);
		waitForToast("签到成功，成功获得" + coins + "金币");
		Map<String, Object> signed = null;
		for (Map<String, Object> row : StubServer.table("sign")) {
			if ("u1".equals(row.get("userid")) && today.equals(row.get("signdate"))) {
				signed = row;
			}
		}
		assertNotNull(signed);
		assertEquals(String.valueOf(coins), signed.get("signwin"));
		waitForReply("ljjUser/updateInfo.do");
		// u1 starts with 25 sign coins; the earned coins are added, compared as a Long.
		assertEquals(25L + coins, stored("user", "u1").get("signintegral"));
		// The second getByUserId reply is the reload after signing, and the cell only changes
		// after it.
		waitForReply("ljjSign/getByUserId.do", 2);
		assertEquals(coins + "金币", win(grid, cell));

		grid.performItemClick(grid.getChildAt(cell - grid.getFirstVisiblePosition()), cell, cell);
		// A second tap on today is refused at once, without a request.
		assertEquals("您已经签到", toast());

		CheckBox remind = (CheckBox) sign.findViewById(R.id.sign_warning_day);
		assertTrue(remind.isChecked());
		remind.performClick();
		// The read defaults to true, so a missing key would fail just like an unchanged one.
		assertFalse(prefs().getBoolean("isSignWarn", true));
	}

	/** The grid position of a day of this month. */
	private static int cellOf(GridView grid, int day) {
		// Grid items are day strings, so cells that are not days never match; a day that is not in
		// the grid throws.
		for (int i = 0; i < grid.getCount(); i++) {
			if (String.valueOf(day).equals(grid.getItemAtPosition(i))) {
				return i;
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** The coins line a cell shows ("" when hidden). */
	private static String win(GridView grid, int cell) {
		// The view comes fresh from the adapter, so cells that are not laid out can be read too. A
		// coins line that is GONE or INVISIBLE reads as "".
		TextView win = (TextView) grid.getAdapter().getView(cell, null, grid).findViewById(R.id.calendar_list_win);
		return win.getVisibility() == View.VISIBLE ? win.getText().toString() : "";
	}
}
