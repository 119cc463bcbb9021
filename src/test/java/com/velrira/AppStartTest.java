/*
 * Checks that the launcher intent resolves to MainActivity and that the application and its screen
 * metrics are set up. It then walks the four tabs from last to first: it clicks each one and
 * checks the pager page, the tab's selected state and that page's main view. Two back presses
 * follow: the first leaves the activity open and the second finishes it.
 */
package com.velrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velrira.activities.MainActivity;
import com.velrira.application.AppConfig;
import com.velrira.application.LJJApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its manifest, shows its four tabs and exits on a second back press. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

	@Test
	public void launcherOpensFourTabs() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof LJJApplication);
		assertTrue(AppConfig.DENSITY > 0 && AppConfig.SCREEN_WIDTH > 0);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.velrira");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpage);
		// Index i of tabs matches pager page i and the view tabViews[i] expected on that page.
		int[] tabs = { R.id.tv_main_tab_home, R.id.tv_main_tab_classify,
				R.id.tv_main_tab_customized, R.id.tv_main_tab_mine };
		int[] tabViews = { R.id.home_listview, R.id.customized_listview,
				R.id.customized_viewpage, R.id.mine_listview };
		for (int i = tabs.length - 1; i >= 0; i--) {
			View tab = main.findViewById(tabs[i]);
			assertTrue(tab.isShown());
			tab.performClick();
			// An always-true condition just runs the main looper once, so the posted page change
			// takes effect.
			waitUntil(() -> true);
			assertEquals(i, pager.getCurrentItem());
			assertTrue(tab.isSelected());
			assertNotNull(pager.findViewById(tabViews[i]));
		}

		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
