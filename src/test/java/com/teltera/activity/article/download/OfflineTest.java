/*
 * Tests offline reading: picking channels on the download screen, downloading them, reading them
 * back with the API address unreachable, a failed download, and clearing cached channels.
 * downloadScreen logs in and reaches the download screen through the offline list's menu, and
 * tapCheck, dialog and pick then drive its checkbox rows and Material dialogs. Results are checked
 * in notification 1, the offline DAOs and the lists on screen. Each test that breaks the network
 * sets the api.base property and restores it to the test server in a finally block.
 */
package com.teltera.activity.article.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.AppContext;
import com.teltera.activity.article.ArticleRecyclerActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * A 2000dp-tall screen keeps every channel row laid out at once, which tapCheck needs because it
 * only searches the list's current child views.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class OfflineTest extends AppTest {

	/**
	 * Clicks the checkbox of the first laid-out row whose texts include the name, and fails the
	 * test when no child row shows it.
	 */
	static void tapCheck(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(name)) {
				list.getChildAt(i).findViewById(R.id.checked).performClick();
				return;
			}
		fail("no channel " + name);
	}

	static MaterialDialog dialog() {
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	/** Logged in, the download screen opened from the offline list's menu, its channels loaded. */
	static OfflineDownLoadActivity downloadScreen() {
		login();
		OfflineDownReadActivity read = launch(OfflineDownReadActivity.class, null);
		shadowOf(read).clickMenuItem(RightMenuBase.ID_OFFLINE_DOWNLOAD_CAT);
		OfflineDownLoadActivity dl = (OfflineDownLoadActivity) followStart();
		// The channel rows load asynchronously, and isFinishLoad tells when the list is complete
		// enough to tick.
		waitUntil("the channels", dl::isFinishLoad);
		return dl;
	}

	@Test
	public void downloadAChannelThenReadItWithTheStandInStopped() {
		OfflineDownLoadActivity dl = downloadScreen();
		ListView list = dl.getListView();
		assertTrue(texts(list).containsAll(Arrays.asList("推荐频道", "推荐文章", "热门文章", "待读文章", "近期更新的站点频道", "Tech Review", "近期更新的主题频道", "Android")));
		tapCheck(list, "推荐文章");
		tapCheck(list, "热门文章");
		// The toolbar's ID_ARTICLE_FILTER action starts the download; off Wi-Fi a confirmation
		// dialog comes first, and its positive button starts the manager.
		shadowOf(dl).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		assertTrue(dialogText().contains("不是WIFI环境"));
		dialog().getActionButton(DialogAction.POSITIVE).performClick();
		// The manager runs right after the confirm; once it stops, the rows must show 完成下载 and
		// notification 1 must report success.
		assertTrue(dl.getOfflineDownLoadManager().isRunning());
		waitUntil("the download", () -> !dl.getOfflineDownLoadManager().isRunning());
		assertTrue(texts(list).contains("完成下载"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("下载完成", shadowOf(shadowOf(nm).getNotification(1)).getContentText());
		// The first entry in the offline store must be 待读文章, the channel read back below.
		assertEquals("待读文章", DAOFactory.getOfflineReadDAO().gets().get(0).getName());

		// The late list is fetched online with refreshed set, so the offline screen can be
		// compared with the server's current late articles.
		ListCondition late = new ArticleListCondition();
		late.setType(ListCondition.TYPE_LATE);
		late.setRefreshed(true);
		ArticleList online = DAOFactory.getArticleDAO().getLateArticles(late, app());
		assertTrue(online.size() > 0);
		// With the API unreachable, every title must still show, so the offline list can only come
		// from the download.
		System.setProperty("api.base", "http://127.0.0.1:1");
		try {
			Activity again = launch(OfflineDownReadActivity.class, null);
			waitUntil("the downloaded channel", () -> shows(again, "待读文章"));
			((ViewGroup) again.findViewById(R.id.download_list_layout)).getChildAt(0).performClick();
			Activity offline = followStart();
			assertTrue(offline instanceof ArticleRecyclerActivity);
			waitUntil("the offline list", () -> shows(offline, ((Article) online.get(0)).getTitle()));
			for (Object a : online.gets())
				assertTrue(shows(offline, ((Article) a).getTitle()));
			// Opening the channel once must leave a read count of exactly 1 in its stats entry.
			assertEquals(1, ((Source) DAOFactory.getOfflineReadStatDAO().get("3")).getTimes());
		} finally {
			System.setProperty("api.base", server.baseUrl());
		}
	}

	@Test
	public void aChannelThatCannotBeFetchedEndsAsAFailedDownload() {
		OfflineDownLoadActivity dl = downloadScreen();
		tapCheck(dl.getListView(), "推荐文章");
		// The network is cut after the channels loaded but before the confirm, so the fetch itself
		// fails and notification 1 reports 下载失败.
		System.setProperty("api.base", "http://127.0.0.1:1");
		try {
			shadowOf(dl).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
			dialog().getActionButton(DialogAction.POSITIVE).performClick();
			waitUntil("the download", () -> !dl.getOfflineDownLoadManager().isRunning());
			NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals("下载失败", shadowOf(shadowOf(nm).getNotification(1)).getContentText());
		} finally {
			System.setProperty("api.base", server.baseUrl());
		}
	}

	/**
	 * Seeds an offline site channel timed daysAgo days back, optionally with one counted read. The
	 * long literal keeps the product from overflowing int: 25 days is 2,160,000,000 ms, past
	 * 2,147,483,647.
	 */
	static void channel(String id, String name, int daysAgo, boolean read) {
		Source s = new Source(id, name, null, false);
		s.setType(Source.TYPE_SITE);
		s.setTime(System.currentTimeMillis() - daysAgo * 86400000L);
		DAOFactory.getOfflineReadDAO().save(s);
		if (read)
			DAOFactory.getOfflineReadStatDAO().inc(s);
	}

	/**
	 * Clicks entry which of the latest dialog's list as a tap would, then settles so its handler
	 * can run.
	 */
	static void pick(int which) {
		ListView items = dialog().getListView();
		items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
		settle(100);
	}

	@Test
	public void clearingByAgeKeepsTheNewerOnes() {
		// Emptying the offline store first means only the three seeded channels count.
		for (Source s : DAOFactory.getOfflineReadDAO().gets().gets())
			DAOFactory.getOfflineReadDAO().delete(s.getId());
		channel("s-old", "十天前读过", 10, true);
		channel("s-new", "两天前读过", 2, true);
		channel("s-unread", "十天前未读", 10, false);
		Activity read = launch(OfflineDownReadActivity.class, null);
		waitUntil("the channels", () -> shows(read, "十天前未读"));
		// Entry 0 of the manage dialog removes expired channels: only the one read ten days ago
		// goes, while the one read two days ago and the unread one stay, giving a count of 1.
		read.findViewById(R.id.manage).performClick();
		assertTrue(dialogText().contains("删除缓存的过期频道"));
		pick(0);
		waitUntil("the cleared list", () -> !shows(read, "十天前读过"));
		assertEquals("共清理1个频道", toast());
		assertTrue(shows(read, "两天前读过") && shows(read, "十天前未读"));
		// Entry 3 clears everything behind a confirmation; the store must then be empty and the
		// screen show its usage help.
		read.findViewById(R.id.manage).performClick();
		pick(3);
		assertTrue(dialogText().contains("确定要删除所有缓存的频道文章"));
		dialog().getActionButton(DialogAction.POSITIVE).performClick();
		waitUntil("the empty list", () -> DAOFactory.getOfflineReadDAO().gets().size() == 0 && shows(read, "使用说明"));
	}
}
