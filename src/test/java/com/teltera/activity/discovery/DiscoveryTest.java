/*
 * Tests the discovery tab and its periodic content: magazine columns and periods, books by tag,
 * weekly issues, and the snackbars offered for a new period or weekly issue. discovery() logs in,
 * opens bottom tab 3 and waits for the discovery fragment's view. mainAfterStart() sets the
 * version-skip and reminder preferences before launch, then waits until the start's check has left
 * UpgradeHandler.lastUpgradeInfo. The snackbar tests call UpgradeHandler.update again with that
 * same info after each preference change, so every call shows what the current settings allow.
 * Started screens are checked through recorded intents or the activities nextStarted returns.
 */
package com.teltera.activity.discovery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.book.BookIndexFragment;
import com.teltera.activity.book.BookListActivity;
import com.teltera.activity.mag.HomeMagRecyclerFragment;
import com.teltera.activity.mag.MagSettingActivity;
import com.teltera.activity.mag.PeriodDetailActivity;
import com.teltera.activity.mag.PeriodListActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.search.SearchWrapperActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UpgradeHandler;
import com.teltera.activity.weekly.WeeklyArticleListActivity;
import com.teltera.activity.weekly.WeeklyListActivity;
import com.teltera.core.article.Article;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;
import com.teltera.util.Constants;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;

import org.junit.Test;

public class DiscoveryTest extends AppTest {

	/**
	 * Both lookups expect the list under R.id.recycler_view; the fragment form needs the
	 * fragment's view already created.
	 */
	static RecyclerView list(Activity a) {
		return (RecyclerView) a.findViewById(R.id.recycler_view);
	}

	static RecyclerView list(android.support.v4.app.Fragment f) {
		return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
	}

	/**
	 * The title's text colour tells a read article, drawn grey, from an unread one.
	 */
	static int titleColor(RecyclerView periodList, int position) {
		return ((TextView) periodList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mag_period_article_title)).getCurrentTextColor();
	}

	static MainActivity1 discovery() {
		// The fragment keeps its page index in a static field; resetting it to page 0 makes the
		// columns page show first.
		DiscoveryIndexFragment.currentPosition = 0; // as in a fresh process
		login();
		MainActivity1 main = launch(MainActivity1.class, null);
		// Bottom tab 3 is discovery, and the fragment's static instance has a view only once that
		// tab has been built.
		main.getBottomNavigation().setCurrentItem(3);
		waitUntil("discovery tab", () -> DiscoveryIndexFragment.instance.getView() != null);
		return main;
	}

	/** Starts the main screen with the start's upgrade check done (the user skipped version 2, no reminders). */
	static MainActivity1 mainAfterStart() {
		login();
		SharedPreferenceManager.setForbidVersionUpdate(2, app());
		SharedPreferenceManager.setMagNotifyType(app(), 1, 0);
		SharedPreferenceManager.setWeeklyPush(1, app());
		MainActivity1 main = launch(MainActivity1.class, null);
		waitUntil("the start's upgrade check", () -> UpgradeHandler.lastUpgradeInfo != null);
		return main;
	}

	static void tapSnackbar(Activity a) {
		// Taps the snackbar's action and gives the started screen 500 ms.
		a.findViewById(R.id.snackbar_action).performClick();
		settle(500);
	}

	@Test
	public void columns() {
		MainActivity1 main = discovery();
		waitUntil("columns", () -> shows(main, "设计周刊") && shows(main, "第103期"));

		// the page menu's setting: a switch per column, stored for the new-period snackbar
		SharedPreferenceManager.setMagNotifyType(main, 2, 0);
		assertTrue(clickMenu(main.getWindow().getDecorView(), RightMenuBase.ID_MAG_SETTING));
		Activity setting = nextStarted();
		assertTrue(setting instanceof MagSettingActivity);
		waitUntil("switches", () -> list(setting).getChildCount() == 2);
		list(setting).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.typeSwitch).performClick();
		assertEquals(1, SharedPreferenceManager.getMagNotifyType(setting, 2));

		// a header lists its column's periods
		tap(list(HomeMagRecyclerFragment.instance), 0, R.id.mag_home_item_more);
		Activity periods = nextStarted();
		assertTrue(periods instanceof PeriodListActivity);
		waitUntil("periods", () -> shows(periods, "第101期"));
		assertFalse(shows(periods, "第12期"));

		// a period shows its sections; an in-app article opens the reader and greys, an out-link opens a custom tab
		tap(list(periods), 0);
		Activity detail = nextStarted();
		assertTrue(detail instanceof PeriodDetailActivity);
		waitUntil("period", () -> shows(detail, "JDK 飞行记录器使用手册"));
		assertTrue(shows(detail, "工具") && shows(detail, "Understanding Go generics"));
		// Opening a period must also record a time for column 1.
		assertTrue(SharedPreferenceManager.getMagTime(detail, 1) > 0);
		RecyclerView arts = list(detail);
		// Row 1 starts the reader on a1; the test saves a1 to history itself, as the reader would,
		// and after a rebind the title turns grey while row 2 keeps its colour.
		tap(arts, 1, R.id.mag_period_article_layout);
		Article read = (Article) shadowOf(app()).getNextStartedActivity().getSerializableExtra(Constants.INTENT_SOURCE);
		assertEquals("a1", read.getId());
		DAOFactory.getArticleReadHistoryDAO().save(read); // as the reader does
		arts.getAdapter().notifyDataSetChanged();
		settle(100);
		int gray = detail.getResources().getColor(ThemeUtils.getGrayTextColor());
		assertEquals(gray, titleColor(arts, 1));
		assertNotEquals(gray, titleColor(arts, 2));
		// Row 6 is an external link, started as an ACTION_VIEW intent carrying that link.
		tap(arts, 6, R.id.mag_period_article_layout);
		Intent out = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("https://docs.example.org/jfr-guide", out.getDataString());
	}

	@Test
	public void newPeriodSnackbarFollowsTheColumnSwitch() {
		MainActivity1 main = mainAfterStart();
		// With column 1's reminder at 0 no snackbar shows; after setting it to 1, update offers
		// 第103期, and tapping opens the period m103.
		UpgradeHandler.update(main, UpgradeHandler.lastUpgradeInfo);
		settle(500);
		assertFalse(shows(main, "第103期"));

		SharedPreferenceManager.setMagNotifyType(main, 1, 1);
		UpgradeHandler.update(main, UpgradeHandler.lastUpgradeInfo);
		waitUntil("snackbar", () -> shows(main, "第103期") && shows(main, "点击阅读"));
		tapSnackbar(main);
		Intent period = shadowOf(app()).getNextStartedActivity();
		assertEquals(PeriodDetailActivity.class.getName(), period.getComponent().getClassName());
		assertEquals("m103", ((Source) period.getSerializableExtra("source")).getId());

		// seen once, not offered again
		UpgradeHandler.update(main, UpgradeHandler.lastUpgradeInfo);
		settle(500);
		assertFalse(shows(main, "第103期"));
	}

	@Test
	public void books() {
		MainActivity1 main = discovery();
		DiscoveryIndexFragment discovery = DiscoveryIndexFragment.instance;
		((SmartTabLayout) discovery.getView().findViewById(R.id.tabs)).getTabAt(1).performClick();
		waitUntil("tags", () -> shows(main, "Android 开发艺术") && list(BookIndexFragment.instance).getAdapter().getItemCount() >= 12);

		// the page menu's book search opens the search's book tab
		assertTrue(clickMenu(main.getWindow().getDecorView(), RightMenuBase.ID_SEARCH_BOOK));
		Intent search = shadowOf(app()).getNextStartedActivity();
		assertEquals(SearchWrapperActivity.class.getName(), search.getComponent().getClassName());
		// The book search opens the search screen on its tab 3, passed as INTENT_POSITION.
		assertEquals(3, search.getIntExtra(Constants.INTENT_POSITION, 0));

		// a book opens its link
		RecyclerView index = list(BookIndexFragment.instance);
		tap(index, 2, R.id.book_item);
		// The book in row 2 opens the test server's /books/2 path.
		assertEquals(server.baseUrl() + "/books/2", shadowOf(app()).getNextStartedActivity().getDataString());

		// a tag lists its books a page at a time
		tap(index, 0, R.id.item_more);
		Activity tag = nextStarted();
		assertTrue(tag instanceof BookListActivity);
		waitUntil("tag books", () -> list(tag).getAdapter() != null && list(tag).getAdapter().getItemCount() >= 10);
		RecyclerView books = list(tag);
		books.scrollToPosition(books.getAdapter().getItemCount() - 1);
		waitUntil("next page", () -> shows(tag, "算法图解笔记"));
		assertFalse(shows(tag, "The Grid Book"));
	}

	@Test
	public void weekly() {
		// Logged out, the weekly menu item only toasts TIP_LOGIN1 and starts nothing.
		DAOFactory.getUserInfoDao().removeUserInfo();
		MainActivity1 main = launch(MainActivity1.class, null);
		assertTrue(clickMenu(main.getWindow().getDecorView(), RightMenuBase.ID_ARTICLE_WEEKLY));
		assertEquals(Constants.TIP_LOGIN1, toast());
		assertNull(shadowOf(app()).getNextStartedActivity());

		login();
		// A last weekly time of 0 must be replaced on opening the list with a time no more than 11
		// hours (39,600,000 ms) old.
		SharedPreferenceManager.setWeeklyLastTime(0, main);
		assertTrue(clickMenu(main.getWindow().getDecorView(), RightMenuBase.ID_ARTICLE_WEEKLY));
		Activity weeks = nextStarted();
		assertTrue(weeks instanceof WeeklyListActivity);
		waitUntil("issues", () -> list(weeks).getChildCount() == 3);
		assertTrue(SharedPreferenceManager.getWeeklyLastTime(main) > System.currentTimeMillis() - 11 * 3600000L);

		// Issue 0 must list these two articles and not the third.
		tap(list(weeks), 0);
		Activity issue = nextStarted();
		assertTrue(issue instanceof WeeklyArticleListActivity);
		waitUntil("articles", () -> shows(issue, "Small language models on the edge") && shows(issue, "留白的力量"));
		assertFalse(shows(issue, "JVM 垃圾回收器怎么选"));
	}

	@Test
	public void weeklySnackbarOncePerIssueWhenTheReminderIsOn() {
		MainActivity1 main = mainAfterStart();
		// With the weekly push preference at 1 no snackbar shows; at 0 it shows, tapping opens
		// issue w3, and the same issue is not offered again.
		SharedPreferenceManager.setWeeklyLastTime(0, main);
		UpgradeHandler.update(main, UpgradeHandler.lastUpgradeInfo);
		settle(500);
		assertFalse(shows(main, "一周拾遗("));

		SharedPreferenceManager.setWeeklyPush(0, main);
		UpgradeHandler.update(main, UpgradeHandler.lastUpgradeInfo);
		waitUntil("snackbar", () -> shows(main, "一周拾遗("));
		tapSnackbar(main);
		Intent issue = shadowOf(app()).getNextStartedActivity();
		assertEquals(WeeklyArticleListActivity.class.getName(), issue.getComponent().getClassName());
		assertEquals("w3", ((Source) issue.getSerializableExtra(Constants.INTENT_SOURCE)).getId());

		UpgradeHandler.update(main, UpgradeHandler.lastUpgradeInfo);
		settle(500);
		assertFalse(shows(main, "一周拾遗("));
	}
}
