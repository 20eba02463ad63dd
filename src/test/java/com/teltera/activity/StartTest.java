/*
 * Tests the launch path through the app's own launcher intent, the main screen's back-key exit,
 * and how it reacts to intent extras. Activities are built with AppTest's launch. Screens they
 * start are picked up through nextStarted or the application shadow. The first test runs in one
 * sequence: guide, then the five tabs, then a second launch that must skip the guide.
 */
package com.teltera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.teltera.activity.article.HotArticleFragment;
import com.teltera.activity.article.download.OfflineDownReadActivity;
import com.teltera.activity.discovery.DiscoveryIndexFragment;
import com.teltera.activity.setting.SettingRecyclerFragment;
import com.teltera.activity.site.SiteGroupFragment;
import com.teltera.activity.topic.TopicGroupFragment;
import com.teltera.activity.trunk.R;
import com.teltera.test.AppTest;
import com.teltera.util.Constants;

import org.junit.Test;

public class StartTest extends AppTest {

	/** Starts the manifest's MAIN/LAUNCHER activity as the system would. */
	private static Activity launcher() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	@Test
	public void firstRunGoesThroughGuideIntoFiveTabsLaterRunsStraightToMain() throws Exception {
		login();
		Activity start = launcher();
		assertTrue(start instanceof Start0Activity);
		View enter = start.findViewById(R.id.start_come_in);
		// The enter button stays GONE until the guide pager reaches page 3.
		assertEquals(View.GONE, enter.getVisibility());
		((ViewPager) ((ViewGroup) start.findViewById(R.id.parallax_container)).getChildAt(0)).setCurrentItem(3);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		// The click starts MainActivity1 and finishes the guide activity.
		MainActivity1 main = (MainActivity1) nextStarted();
		assertTrue(start.isFinishing());

		Class<?>[] tabs = {HotArticleFragment.class, SiteGroupFragment.class, TopicGroupFragment.class, DiscoveryIndexFragment.class,
				SettingRecyclerFragment.class};
		// Text each tab must show once loaded, matched by position with the fragment classes
		// above.
		String[] content = {"Java 21 虚拟线程上手", "技术博客", "Android", "编程周刊", "演示用户"};
		assertEquals(5, main.getBottomNavigation().getItemsCount());
		for (int i = 0; i < 5; i++) {
			main.getBottomNavigation().getViewAtPosition(i).performClick();
			String text = content[i];
			// The tab's fragment is checked only after its text appears, so the data has arrived
			// before the type check.
			waitUntil(text + " in tab " + i, () -> shows(main, text));
			assertTrue(tabs[i].isInstance(main.getFragment()));
		}

		// On a second launch there is no parallax container, and the launcher goes straight on to
		// MainActivity1.
		Activity again = launcher();
		assertNull(again.findViewById(R.id.parallax_container));
		assertTrue(nextStarted() instanceof MainActivity1);
	}

	@Test
	public void backTwiceLeavesTheMainScreen() {
		MainActivity1 main = launch(MainActivity1.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the exit toast and keeps the screen; a second back finishes
		// it.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出应用", toast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void extrasSentToTheMainScreenAreHandled() {
		// The extra "offline" makes the main screen start OfflineDownReadActivity.
		launch(MainActivity1.class, new Intent().putExtra(Constants.INTENT_NAME, "offline"));
		assertEquals(OfflineDownReadActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// new_user set to "1" makes it show a dialog whose text contains 精准推荐.
		launch(MainActivity1.class, new Intent().putExtra("new_user", "1"));
		assertTrue(dialogText(), dialogText().contains("精准推荐"));
	}
}
