/*
 * Drives the logged-in reader's article jobs on the main screen: favouriting into a collection,
 * read-later, likes, read-time logs, correction reports, reading history, channel order and
 * recommendation ratios. Each test starts from home(), works the UI through the ArticleScreens
 * helpers (open, press, pick, choose, tapText), then checks both the screen and what the test
 * server returns through ids, rank and api. Those server reads use the seed user's credentials, so
 * they match what the logged-in app changed.
 */
package com.teltera.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.teltera.activity.MainActivity1;
import com.teltera.activity.article.details.ArticleCangKanActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The article jobs of a logged-in reader (the seed user). */
public class ArticleMineTest extends ArticleScreens {
	/**
	 * Runs before each test, so every screen and every app request below acts as the seed user,
	 * the same account that api() reads back.
	 */
	@Before
	public void loggedIn() {
		login();
	}

	/** An entry of the 我的 tab that opens an article list. */
	static Activity mine(MainActivity1 home, String item) {
		// Index 4 of the bottom navigation is the 我的 tab; the 500 ms settle lets its page build
		// before tapText searches the shown views for the entry.
		home.getBottomNavigation().setCurrentItem(4);
		settle(500);
		tapText(home, item);
		// Waiting for at least one row keeps callers from reading an empty adapter while the list
		// loads; readingHistory indexes titles straight away with get(0).
		final Activity l = followStart();
		waitUntil(item, () -> rows(l).size() > 0);
		return l;
	}

	/**
	 * Index 1 of the channel tabs holds the hot list; the wait is needed because row() finds the
	 * article by its title in the visible list before open taps it.
	 */
	static Activity hot(MainActivity1 home, final String title, String body) {
		tab(home, 1);
		waitUntil("hot list", () -> titles(home).contains(title));
		return open(home, title, body);
	}

	@Test
	public void favourite() {
		MainActivity1 home = home();
		final Activity reader = open(home, "在 Android 上用好 Java 8 的 lambda", "lambda 在旧系统上同样可用");
		// The favourite button starts a collection picker for a result; Robolectric only records
		// that start, so the test launches the picker from the recorded intent itself.
		page(reader).getBtnLike().performClick();
		Intent asked = shadowOf(reader).getNextStartedActivityForResult().intent;
		final Activity kans = launch(ArticleCangKanActivity.class, asked);
		waitUntil("kans", () -> shows(kans, "编程收藏") && shows(kans, "设计灵感"));
		tapText(kans, "设计灵感");
		// The picker's toolbar action closes it with a result, and its result code and intent are
		// then handed back to the reader as a return would.
		menu(kans).performIdentifierAction(RightMenuBase.ID_ARTICLE_FILTER, 0);
		shadowOf(reader).receiveResult(asked, shadowOf(kans).getResultCode(), shadowOf(kans).getResultIntent());
		waitUntil("snackbar", () -> shows(reader, "已收藏到《设计灵感》"));
		waitUntil("saved in the kan", () -> ids("/api/kans/2.json").contains("a2"));
		assertTrue(titles(mine(home, "我的收藏")).contains("在 Android 上用好 Java 8 的 lambda"));

		// A second tap on the same button removes the favourite, which the server's my.json list
		// must then reflect.
		page(reader).getBtnLike().performClick();
		waitUntil("unfavourited", () -> !ids("/api/articles/my.json").contains("a2"));
	}

	@Test
	public void readLater() {
		MainActivity1 home = home();
		// A long press with no swipe opens a list dialog on the home row; entry 0 adds the article
		// to read-later, confirmed by the toast.
		press(home, "Small language models on the edge", false);
		choose(0);
		assertEquals("已添加到待读", ShadowToast.getTextOfLatestToast());
		// The reader's menu offers the same action, so both a10 and a20 must end on the server's
		// late list.
		Activity reader = open(home, "A 轮之后，团队该怎么扩", "招人之前");
		assertTrue(pick(reader, "添加待读"));
		waitUntil("marked late", () -> ids("/api/articles/late.json").containsAll(Arrays.asList("a10", "a20")));

		Activity late = mine(home, "我的待读");
		assertEquals(ids("/api/articles/late.json").size(), rows(late).size());
		// A right swipe marks the row read: it leaves the local list, a10 leaves the server's
		// list, and UserInfo.lateNum must match the rows left.
		press(late, "Small language models on the edge", true);
		assertFalse(titles(late).contains("Small language models on the edge"));
		waitUntil("marked read", () -> !ids("/api/articles/late.json").contains("a10"));
		assertEquals(rows(late).size(), UserInfo.lateNum);
	}

	@Test
	public void like() {
		final Activity reader = hot(home(), "图标设计的网格系统", "关键线与安全区");
		page(reader).getBtnZan().performClick();
		waitUntil("snackbar", () -> shows(reader, "已赞过"));
		// rank is the index in the first 40 hot articles, so a smaller value means higher; the
		// like must lift a29 above a9.
		waitUntil("like stored", () -> rank("a29") < rank("a9"));
	}

	@Test
	public void readLog() {
		Activity reader = hot(home(), "旧手机改造成家庭服务器", "第二次生命");
		final long opened = System.currentTimeMillis();
		// the app times the read by the wall clock
		waitUntil("14 s on the page", () -> System.currentTimeMillis() - opened > 14000);
		// An unreachable api.base makes the upload on pause fail, so the read log stays queued in
		// ArticleLogDAO; finally restores the test server for later steps.
		System.setProperty("api.base", "http://127.0.0.1:1");
		try {
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
			waitUntil("log queued", () -> DAOFactory.getArticleLogDAO().loadAll().containsKey("a28"));
		} finally {
			System.setProperty("api.base", server.baseUrl());
		}
		// redoUserOp replays the queued log against the restored server: the queue must empty and
		// a28 must then rank above a9.
		DAOFactory.redoUserOp(app());
		assertTrue(DAOFactory.getArticleLogDAO().loadAll().isEmpty());
		assertTrue(rank("a28") < rank("a9"));
	}

	@Test
	public void correct() {
		Activity reader = open(home(), "Java 21 虚拟线程上手", "每个任务一个线程");
		// The correction form takes a type (R.id.type2) and a text, and its toolbar action sends
		// it, after which the form finishes.
		assertTrue(pick(reader, "文章纠错"));
		Activity form = followStart();
		form.findViewById(R.id.type2).performClick();
		((EditText) form.findViewById(R.id.plus_content)).setText("标题和正文不一致");
		menu(form).performIdentifierAction(RightMenuBase.ID_ARTICLE_FILTER, 0);
		waitUntil("sent", form::isFinishing);
		// Pausing and resuming the reader must reach its page's WebView, and the latest toast is
		// still the thanks shown after sending.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(reader);
		assertTrue(shadowOf(page(reader).getWebView()).wasOnResumeCalled());
		assertEquals("感谢反馈,我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readingHistory() {
		MainActivity1 home = home();
		// The reader is closed at once; the test then waits for a7's history record, and the 阅读历史
		// list must put this newest read first.
		open(home, "浏览器渲染流水线详解", "一帧是怎样画出来的").finish();
		waitUntil("history saved", () -> DAOFactory.getArticleReadHistoryDAO().contains("a7"));
		assertEquals("浏览器渲染流水线详解", titles(mine(home, "阅读历史")).get(0));
	}

	@Test
	public void customizeChannels() {
		// The channel editor comes from the home toolbar menu; after two taps on 科技 and a back
		// press, the restarted home screen's tabs must end with 科技.
		assertTrue(pick(home(), "定制频道"));
		Activity channels = followStart();
		tapText(channels, "科技");
		settle(200);
		tapText(channels, "科技");
		settle(200);
		channels.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("推荐", "热门", "创业", "数码", "技术", "设计", "营销", "科技"), texts(followStart().findViewById(R.id.tabs)));
	}

	@Test
	public void recommendationSettings() {
		assertTrue(pick(home(), "推荐设置"));
		final Activity settings = followStart();
		// The ratios load from the server first; entry 2 of the dialog opened by 技术 must store 0.7
		// for tech on the server.
		waitUntil("ratios", () -> shows(settings, "大牛"));
		tapText(settings, "技术");
		choose(2);
		waitUntil("saved", () -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shows(settings, "中文为主"));
		assertTrue(api("/api/settings/read.json").toString().contains("{\"id\":\"tech\",\"name\":\"技术\",\"value\":0.7}"));
	}
}
