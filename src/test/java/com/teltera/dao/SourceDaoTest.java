/*
 * Each test logs in or out, acts through the DAO wrappers from DAOFactory, and checks the effect
 * with a second list call rather than with the action's own reply. Source ids s1 to s7, kan names
 * and unread counts come from the server's seed data, so the expected numbers change with that
 * data. Groups and kans are made by the tests themselves and found again by name or by the id the
 * server gave. The last test checks that follows made while logged out stay apart from the
 * logged-in user's lists.
 */
package com.teltera.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltera.core.article.Article;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanArticleListCondition;
import com.teltera.core.kan.TuikanList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.core.source.SourceList;
import com.teltera.dao.http.HttpSourceGroupDAOImpl;
import com.teltera.dao.wrapper.SiteDAOWrapper;
import com.teltera.dao.wrapper.TuikanDAOWrapper;
import com.teltera.test.AppTest;

import org.junit.Test;

import java.util.Arrays;

/** The followed-source, group and kan DAOs against the API stand-in and the local tables. */
public class SourceDaoTest extends AppTest {

	/**
	 * The server assigns kan ids, so tests look a kan up by its name.
	 */
	private static Tuikan named(TuikanList kans, String name) {
		for (Tuikan kan : kans.gets())
			if (name.equals(kan.getName()))
				return kan;
		throw new AssertionError("no kan " + name);
	}

	@Test
	public void followIsListedInMyGroupsUntilUnfollowed() {
		login();
		SiteDAOWrapper sites = DAOFactory.getSiteDAO();
		Source site = new Source("s3", "前端观察", null, false);
		assertTrue(sites.follow(app(), site).isSuccess());
		assertTrue(sites.getMySourceList(true, app()).containsId("s3"));
		// A new follow lands in group "0", the default group, which is where the server puts
		// sources that have no group.
		assertTrue(sites.getMySourceDirList(true, app()).getSourceDir("0").containsId("s3"));
		assertTrue(sites.isFollowed("s3"));
		// The test expects the default list to be empty while a user with follows is logged in.
		assertTrue(sites.getUserDefaultList(false, app()).isEmpty());

		assertTrue(sites.unfollow(app(), site).isSuccess());
		assertFalse(sites.getMySourceList(true, app()).containsId("s3"));
		assertFalse(sites.getMySourceDirList(true, app()).containSourceId("s3"));
		assertFalse(sites.isFollowed("s3"));
	}

	@Test
	public void unreadCountsAreSavedAndClearedWhenRead() {
		login();
		SiteDAOWrapper sites = DAOFactory.getSiteDAO();
		SourceList mine = sites.getMySourceList(true, app());
		// The server counts, for each source, the articles newer than its read mark; 5, 5 and 4
		// follow from the seed articles.
		assertTrue(sites.checkUnreadNum(mine).isSuccess());
		assertEquals(5, sites.getUnreadNum("s1"));
		assertEquals(5, sites.getUnreadNum("s2"));
		assertEquals(4, sites.getUnreadNum("s4"));

		// After marking s1 read, the recheck must not bring its count back.
		sites.markRead("s1", 0);
		assertEquals(0, sites.getUnreadNum("s1"));
		sites.checkUnreadNum(mine);
		assertEquals(0, sites.getUnreadNum("s1"));
		assertEquals(5, sites.getUnreadNum("s2"));

		// Marking group 1 read clears s2 but leaves s4, which is expected to sit in another group.
		assertTrue(sites.markReaded(sites.getMySourceDirList(true, app()).getSourceDir("1")).isSuccess());
		assertEquals(0, sites.getUnreadNum("s2"));
		assertEquals(4, sites.getUnreadNum("s4"));
		assertTrue(sites.markAllRead().isSuccess());
		sites.checkUnreadNum(mine);
		// The sum catches any followed source still left with a count after markAllRead.
		assertEquals(0, sites.getUnreadNum("s2") + sites.getUnreadNum("s4") + sites.getUnreadNum("s6"));
	}

	@Test
	public void groupIsAddedRenamedFilledAndRemovedWithItsSources() {
		login();
		SiteDAOWrapper sites = DAOFactory.getSiteDAO();
		HttpSourceGroupDAOImpl groups = DAOFactory.getSourceGroupDAO();
		assertTrue(sites.follow(app(), new Source("s7", "UX Notes", null, false)).isSuccess());
		SourceDirList added = groups.add(1, "稍后整理");
		assertTrue(added.getErrorMsg(), added.isSuccess());
		// The server inserts a new group just before the default group, which stays last, so the
		// new group is at size minus 2.
		SourceDir fresh = added.get(added.size() - 2);
		assertEquals("稍后整理", fresh.getName());
		String id = fresh.getId();
		assertTrue(groups.rename(1, id, "每日必读").isSuccess());
		// move takes s7 out of the group that held it and puts it at the head of the renamed
		// group.
		assertTrue(groups.move(1, "s7", id).isSuccess());

		SourceDir group = sites.getMySourceDirList(true, app()).getSourceDir(id);
		assertEquals("每日必读", group.getName());
		assertEquals("s7", group.getIdListString());
		assertTrue(groups.remove(1, id).isSuccess());
		SourceDirList after = sites.getMySourceDirList(true, app());
		// The server's follow list is made from its groups, so removing the group also drops s7
		// from the follows.
		assertNull(after.getSourceDir(id));
		assertFalse(after.containSourceId("s7"));
	}

	@Test
	public void kanHoldsSavedArticlesUntilMigratedAndRemoved() {
		login();
		TuikanDAOWrapper kans = DAOFactory.getTuikanDAO();
		Tuikan kan = new Tuikan();
		kan.setName("周末读");
		kan.setDesc("");
		kan.setPrivate(true);
		TuikanList created = kans.create(app(), kan);
		assertTrue(created.getErrorMsg(), created.isSuccess());
		String id = named(created, "周末读").getId();
		// The count of 设计灵感 is read before the migration, to compare with it afterwards.
		int inSecond = named(created, "设计灵感").getActicleCount();

		Article article = new Article();
		article.setId("a5");
		// Liking a5 with the new kan's id files it as a favourite under that kan.
		assertTrue(DAOFactory.getArticleDAO().doLikeArticle(article, id, app()).isSuccess());
		TuikanArticleListCondition condition = new TuikanArticleListCondition();
		condition.setId(id);
		assertEquals("a5", kans.getTuikanArticleList(app(), condition).getIdListString());

		// Migration moves every favourite of the new kan to kan "2". The test expects that id to
		// be 设计灵感, whose count grows by one.
		TuikanList migrated = kans.migrate(app(), id, "2");
		assertEquals(inSecond + 1, named(migrated, "设计灵感").getActicleCount());
		assertTrue(kans.getTuikanArticleList(app(), condition).isEmpty());
		assertTrue(kans.remove(app(), id).isSuccess());
		assertFalse(kans.getMyTuikanList(app(), false).containsId(id));
	}

	@Test
	public void loggedOutFollowsAreKeptLocally() {
		DAOFactory.getUserInfoDao().removeUserInfo();
		SiteDAOWrapper sites = DAOFactory.getSiteDAO();
		// Logged out, update replaces the followed list, and the order s3,s5 is kept.
		Source s3 = new Source("s3", "前端观察", null, true), s5 = new Source("s5", "数码生活", null, true);
		assertTrue(sites.update(new SourceList(Arrays.asList(s3, s5)), app()).isSuccess());
		assertEquals("s3,s5", sites.getMySourceList(false, app()).getIdListString());
		assertTrue(sites.unfollow(app(), s3).isSuccess());
		assertEquals("s5", sites.getMySourceList(false, app()).getIdListString());

		login();
		// After login, the user's default list is expected not to contain s5 from the logged-out
		// follows.
		assertFalse(sites.getUserDefaultList(false, app()).containsId("s5"));
	}
}
