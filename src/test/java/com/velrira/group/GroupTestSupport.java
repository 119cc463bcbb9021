/*
 * Holds the steps that the group area's tests share: starting the app as a user, opening the Group
 * tab and the studio, starting an activity from the intent the app fired, and finding lists and
 * rows. openStudio chains the other steps, and every test gets its DesignerActivity from it.
 * listOf and row let a test work with a list through the adapter class it uses and through data
 * positions, with no need to know view ids or header counts.
 */
package com.velrira.group;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrira.AppTestSupport;
import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.customizedgroup.activity.DesignerActivity;

import org.robolectric.Robolectric;

/**
 * The group area's steps shared by its tests: start the app logged in or out, open the Group tab and the designer
 * studio, find lists and their rows.
 */
abstract class GroupTestSupport extends AppTestSupport {

	/** Taps the Group tab. */
	protected static void openGroupTab(MainActivity main) {
		main.findViewById(R.id.tv_main_tab_customized).performClick();
		waitUntil(() -> true);
	}

	/** From the app's start as this user: the Group tab's "I want to design" button opens the designer studio. */
	protected static DesignerActivity openStudio(String userId) {
		MainActivity main = startApp(userId);
		openGroupTab(main);
		main.findViewById(R.id.customized_right_menu).performClick();
		// The intent the app fired is handed to start, which checks that it names
		// DesignerActivity.
		return start(DesignerActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** Starts the activity an Intent the app sent names. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertNotNull(intent);
		// Failing here means the app opened some other screen, which is clearer than a cast error
		// later on.
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume, so its views exist and its
		// first requests have gone out.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		waitUntil(() -> true);
		return activity;
	}

	/** The list below root whose adapter (under the list's header/footer wrapper) is of this class. */
	protected static ListView listOf(View root, Class<?> adapterType) {
		// The search is depth first and returns the first match. The header/footer wrapper is
		// removed before the type check, and null comes back when no list matches.
		if (root instanceof ListView) {
			ListAdapter adapter = ((ListView) root).getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapterType.isInstance(adapter)) {
				return (ListView) root;
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = listOf(((ViewGroup) root).getChildAt(i), adapterType);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown row of the list's data item at position (the list's headers not counted), scrolled to when hidden. */
	protected static View row(final ListView list, int position) {
		// Data positions do not count headers, so the header count is added; with 1 header, data
		// item 2 is adapter index 3.
		final int index = position + list.getHeaderViewsCount();
		waitUntil(() -> list.getChildCount() > 0);
		// Only rows in the visible window have views, so an index outside it is scrolled to first.
		if (index < list.getFirstVisiblePosition() || index >= list.getFirstVisiblePosition() + list.getChildCount()) {
			list.setSelection(index);
		}
		waitUntil(() -> index >= list.getFirstVisiblePosition()
				&& index < list.getFirstVisiblePosition() + list.getChildCount());
		// Children are numbered from the first visible row; with index 3 and first visible 1 this
		// returns child 2.
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}
}
