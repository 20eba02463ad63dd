/*
 * Covers following from the hot sites and hot topics screens, and the limits on following.
 * followIcon finds a row's follow view among the window's touchables by the name text beside it.
 * The first test follows a site of a category picked in the left menu, then a topic, checking the
 * user's stored groups each time. The second shows the login toast when logged out, the refusal to
 * drop a topic below five, and the refusal once 600 sites are followed.
 */
package com.teltera.activity.source;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.site.HotSiteActivity;
import com.teltera.activity.topic.HotTopicActivity;
import com.teltera.activity.trunk.R;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.wrapper.SourceDAOWrapper;
import com.teltera.util.Constants;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Set;

/** Finding sources to follow (订阅发现) and the follow rules. */
public class SourceFollowTest extends SourceScreens {

	/** The follow icon of the row that shows the name. */
	private static View followIcon(Activity screen, String name) {
		// Only touchable views are scanned, and the name is read from the icon's parent, so the
		// icon and its name must share one parent.
		for (View v : screen.getWindow().getDecorView().getTouchables())
			if (v.getId() == R.id.follow && ((TextView) ((View) v.getParent()).findViewById(R.id.name)).getText().toString().equals(name))
				return v;
		throw new AssertionError("no row " + name);
	}

	@Test
	public void followFromDiscovery() {
		login();
		HotSiteActivity sites = launch(HotSiteActivity.class, null);
		waitUntil("hot sites", () -> shows(sites, "Tech Review"));
		ListView left = (ListView) sites.findViewById(R.id.left_menu);
		assertTrue(texts(left).contains("热门") && texts(left).contains("创业"));
		left.performItemClick(left.getChildAt(1), 1, 1);
		waitUntil("category sites", () -> shows(sites, "前端观察"));
		followIcon(sites, "前端观察").performClick();
		// The trailing ", " asserts that s3 was added first in 默认分组, with other ids after it.
		waitUntil("followed", () -> stored(DAOFactory.getSiteDAO()).contains("默认分组[s3, "));
		shadowOf(sites).clickMenuItem(RightMenuBase.ID_HOT_ARTICLE_LANG_EN);
		settle(100);
		assertTrue(shows(sites, "Go Weekly"));
		assertFalse(shows(sites, "前端观察"));
		shadowOf(sites).clickMenuItem(RightMenuBase.ID_SEARCH);
		assertEquals(2, shadowOf(sites).getNextStartedActivity().getIntExtra(Constants.INTENT_POSITION, -1));

		HotTopicActivity topics = launch(HotTopicActivity.class, null);
		waitUntil("hot topics", () -> shows(topics, "JavaScript"));
		followIcon(topics, "JavaScript").performClick();
		waitUntil("topic followed", () -> stored(DAOFactory.getTopicDAO()).contains("103"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void followAsksForLoginAndKeepsTheCapAndTheTopicMinimum() throws Exception {
		DAOFactory.getUserInfoDao().removeUserInfo(); // logged out, as the app's logout leaves it
		DAOFactory.clearCache();
		HotSiteActivity sites = launch(HotSiteActivity.class, null);
		waitUntil("hot sites", () -> shows(sites, "Tech Review"));
		followIcon(sites, "Tech Review").performClick();
		assertEquals(Constants.TIP_LOGIN1, toast());

		login("alice@example.com", "alice123");
		openTab(2, "交互设计");
		HotTopicActivity topics = launch(HotTopicActivity.class, null);
		waitUntil("hot topics", () -> shows(topics, "JavaScript"));
		// JavaScript is already followed here, so the tap would drop it; the toast and 103 staying
		// stored show that the minimum held.
		followIcon(topics, "JavaScript").performClick();
		assertEquals("主题订阅数不能少于5个", toast());
		assertTrue(stored(DAOFactory.getTopicDAO()).contains("103"));

		Field f = SourceDAOWrapper.class.getDeclaredField("followedSources"); // the logged-in cap: 600 follows
		f.setAccessible(true);
		Set<String> followed = (Set<String>) f.get(DAOFactory.getSiteDAO());
		// Padding the set to exactly 600 ids puts the next follow on the cap.
		for (int i = followed.size(); i < 600; i++)
			followed.add("x" + i);
		// sites was launched before login and is reused after it.
		followIcon(sites, "Java 周报").performClick();
		assertEquals("订阅数达到上限，请整理不感兴趣的订阅频道", toast());
		assertFalse(stored(DAOFactory.getSiteDAO()).contains("s1"));
	}
}
