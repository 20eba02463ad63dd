/*
 * Checks the main screen's topic and site tabs against the user's stored groups, and what opens
 * from them. A short press on a source row opens its article page, whose follow button reads 取消订阅
 * for a followed source. Following an unfollowed site from its page puts it first in 默认分组 and into
 * the reloaded tab. A group's group_reading button opens the merged articles of that group only,
 * and for topics that screen stays open across a pause and resume after the group was edited.
 */
package com.teltera.activity.source;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.site.SiteArticleListActivity;
import com.teltera.activity.site.SiteJuheArticleListActivity;
import com.teltera.activity.topic.TopicJuheArticleListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1-3: the sites and topics tabs, a site's page, aggregated reading. */
public class SourceTabTest extends SourceScreens {

	@Test
	public void tabsShowTheUsersGroupsAndOpenASource() {
		login();
		openTab(2, "人工智能");
		assertTrue(shows(main, "默认分组") && shows(main, "Android"));
		shadowOf(main).clickMenuItem(RightMenuBase.ID_SEARCH_TOPIC);
		// The topic search gets position 1, where the hot sites search passes 2.
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra(Constants.INTENT_POSITION, -1));
		main.onTabSelected0(1);
		waitUntil("site groups", () -> shows(main, "设计之美") && shows(main, "技术博客"));
		press(child("默认分组", "Tech Review"), false);
		SiteArticleListActivity site = (SiteArticleListActivity) followStart();
		waitUntil("site articles", () -> shows(site, "Small language models on the edge"));
		assertEquals("取消订阅", ((Button) site.findViewById(R.id.follow)).getText().toString());
	}

	@Test
	public void followingFromASitesPageShowsItInTheTab() {
		login();
		openTab(1, "设计之美");
		Intent intent = new Intent().putExtra(Constants.INTENT_SOURCE, new Source("s8", "创业邦记"));
		SiteArticleListActivity site = launch(SiteArticleListActivity.class, intent);
		waitUntil("articles", () -> shows(site, "种子轮融资的十个问题"));
		assertTrue(shows(site, "已停止对该站的更新"));
		// Just opening the page records a last time for s8, though s8 is not followed.
		assertTrue(DAOFactory.getSiteDAO().getLastTime("s8") > 0);
		Button follow = (Button) site.findViewById(R.id.follow);
		assertEquals("订阅", follow.getText().toString());
		follow.performClick();
		waitUntil("followed", () -> follow.getText().toString().equals("取消订阅"));
		// The new follow goes first in 默认分组, before s4 and s6.
		assertTrue(stored(DAOFactory.getSiteDAO()).endsWith("默认分组[s8, s4, s6]"));
		returnToMain();
		waitUntil("tab reloaded", () -> shows(main, "创业邦记"));
	}

	@Test
	public void aggregatedReadingShowsTheGroupsArticles() {
		login();
		openTab(1, "设计之美");
		row("技术博客").findViewById(R.id.group_reading).performClick();
		SiteJuheArticleListActivity juhe = (SiteJuheArticleListActivity) followStart();
		waitUntil("merged articles", () -> shows(juhe, "Understanding Go generics"));
		assertTrue(shows(juhe, "技术博客") && shows(juhe, "Java 21 虚拟线程上手"));
		// Tech Review sits in 默认分组, so it is not among 技术博客's merged articles.
		assertFalse(shows(juhe, "Tech Review"));
	}

	@Test
	public void aTopicGroupChangeLeavesAggregatedReadingOpen() {
		login();
		openTab(2, "人工智能");
		press("默认分组", false); // the pinned header over the first, open group folds it
		// With the group folded, the long press reaches the group's own row and opens its menu.
		press("默认分组", true);
		choose("管理订阅项");
		BaseActionbarActivity manage = (BaseActionbarActivity) followStart();
		drag(recycler(manage.getWindow().getDecorView()), 0, 1, false);
		shadowOf(manage).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		waitUntil("saved", manage::isFinishing);
		assertTrue(stored(DAOFactory.getTopicDAO()).startsWith("默认分组[102, 101,"));
		returnToMain();
		waitUntil("tab reloaded", () -> shows(main, "修改成功"));
		row("默认分组").findViewById(R.id.group_reading).performClick();
		// The recorded intent is built into a controller so that the aggregated screen actually
		// runs.
		ActivityController<TopicJuheArticleListActivity> juhe = Robolectric
				.buildActivity(TopicJuheArticleListActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
		waitUntil("topic articles", () -> shows(juhe.get(), "Understanding Go generics"));
		// Pausing and resuming after the group edit must not finish this screen.
		juhe.pause().resume();
		assertFalse(juhe.get().isFinishing());
	}
}
