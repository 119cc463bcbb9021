/*
 * Checks the weekly and monthly winners tabs of DayDayWinningActivity. The test recomputes each
 * window's dates and winner count from StubServer's award table and compares them to the summary
 * rows the lists show. A summary row is any row whose title view is visible, and the helpers
 * collect their date and number text in order. Week windows start on Sunday and month windows on
 * the 1st, and the current window ends today. The expected strings therefore depend on the day the
 * test runs.
 */
package com.velrira.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.home.activity.DayDayWinningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The weekly and monthly winners tabs: a summary row per window, the winners, then the windows before. */
@RunWith(RobolectricTestRunner.class)
public class WinnersTest extends HomeTestSupport {

	/**
	 * The yyyy-MM-dd form sorts as text in date order, which the string comparisons in
	 * awardsBetween rely on.
	 */
	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

	@Test
	public void weeklyWinnersFromSundayOnThenTheWeeksBefore() {
		DayDayWinningActivity screen = openWinners();
		ListView list = (ListView) screen.findViewById(R.id.every_week_listview);
		// the tab loads when it is first shown
		assertEquals(0, replies("ljjAward/getAwards.do"));
		screen.findViewById(R.id.ddw_navigate_bar_menu2).performClick();
		waitUntil(() -> summaries(list).size() >= 2);

		Calendar sunday = Calendar.getInstance();
		// Steps back one day at a time to the latest Sunday, or stays on today if it is Sunday;
		// e.g. a Wednesday steps back 3 days.
		while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			sunday.add(Calendar.DAY_OF_MONTH, -1);
		}
		String start = day.format(sunday.getTime()), today = day.format(new Date());
		int winners = awardsBetween(start, today);
		assertEquals(start + "~" + today + " 一周中奖人数 " + winners, summaries(list).get(0));
		// Row 1 follows the first summary row and holds the newest winner.
		View newest = row(list, 1);
		assertEquals("花花", text(newest, R.id.win_list_win_name));
		assertEquals("10元红包", text(newest, R.id.win_list_win_award));
		assertEquals(today, text(newest, R.id.win_list_win_time));

		// The week before ends on the Saturday before this Sunday and starts six days earlier, on
		// the Sunday before.
		sunday.add(Calendar.DAY_OF_MONTH, -1);
		String end = day.format(sunday.getTime());
		sunday.add(Calendar.DAY_OF_MONTH, -6);
		start = day.format(sunday.getTime());
		assertEquals(start + "~" + end + " 一周中奖人数 " + awardsBetween(start, end), summaries(list).get(1));
	}

	@Test
	public void monthlyWinnersThenTheMonthBefore() {
		DayDayWinningActivity screen = openWinners();
		ListView list = (ListView) screen.findViewById(R.id.every_month_listview);
		screen.findViewById(R.id.ddw_navigate_bar_menu3).performClick();
		waitUntil(() -> summaries(list).size() >= 2);

		Calendar c = Calendar.getInstance();
		// The month window starts on the 1st; the label adds one to Calendar.MONTH because
		// Calendar counts months from 0.
		c.set(Calendar.DAY_OF_MONTH, 1);
		String start = day.format(c.getTime()), today = day.format(new Date());
		assertEquals(start + "~" + today + " " + (c.get(Calendar.MONTH) + 1) + "月中奖人数 " + awardsBetween(start, today),
				summaries(list).get(0));
		// One day back from the 1st is the last day of the previous month, even across a year end;
		// setting day 1 then gives that month's start.
		c.add(Calendar.DAY_OF_MONTH, -1);
		String end = day.format(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, 1);
		start = day.format(c.getTime());
		assertEquals(start + "~" + end + " " + (c.get(Calendar.MONTH) + 1) + "月中奖人数 " + awardsBetween(start, end),
				summaries(list).get(1));
	}

	private DayDayWinningActivity openWinners() {
		MainActivity main = startApp(null);
		main.findViewById(R.id.home_txt_interesting3).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(DayDayWinningActivity.class, open).setup().get();
	}

	/** The summary rows shown: "date range number". */
	private static List<String> summaries(ListView list) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			View row = row(list, i);
			// Only rows whose title view is visible count as summaries.
			if (row.findViewById(R.id.win_list_win_title).getVisibility() == View.VISIBLE) {
				shown.add(text(row, R.id.win_list_win_date) + " " + text(row, R.id.win_list_win_number));
			}
		}
		return shown;
	}

	/** Awards the stand-in holds from day start to day end. */
	private static int awardsBetween(String start, String end) {
		int n = 0;
		for (Map<String, Object> a : StubServer.table("award")) {
			// Compares only the yyyy-MM-dd prefix as text, with both bounds inclusive, so the
			// whole end day counts.
			String created = ((String) a.get("createdtime")).substring(0, 10);
			if (created.compareTo(start) >= 0 && created.compareTo(end) <= 0) {
				n++;
			}
		}
		return n;
	}
}
