/*
 * Drives the home article lists and the article reader with no user logged in, against the test
 * server at server.baseUrl(). Each test starts from home() and works through taps, menu picks and
 * dialogs. It checks the screen and, where it matters, the server's data through api(). Within a
 * test the steps build on the previous screen state, so their order matters.
 */
package com.teltera.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.teltera.activity.MainActivity1;
import com.teltera.activity.article.details.ArticleMeizuDetailActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.user.SocialLoginActivity;
import com.teltera.core.article.Article;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;
import com.teltera.util.UIHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** Home lists and the reader of a logged-out reader. */
public class ArticleHomeTest extends ArticleScreens {

	@Test
	public void homeLists() {
		final MainActivity1 home = home();
		// The top tabs must list these eight channels in this order.
		assertEquals(Arrays.asList("热门", "推荐", "科技", "创业", "数码", "技术", "设计", "营销"), texts(home.findViewById(R.id.tabs)));
		// Row 9 must match the tenth id from the hot endpoint, so the list keeps the server's
		// order.
		assertEquals(ids("/api/articles/hot.json").get(9), rows(home).get(9).getId());

		// tapping the selected bottom tab goes back to the top of the list, a quick second tap reloads it
		final RecyclerView rv = list(home);
		// Scrolling to row 20 first makes the later jump back to row 0 observable.
		rv.scrollToPosition(20);
		settle(200);
		home.getBottomNavigation().setCurrentItem(0);
		waitUntil("top of list", () -> ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() == 0);
		// Two quick taps on the already selected tab trigger a reload, which shows the completion
		// tip.
		home.getBottomNavigation().setCurrentItem(0);
		home.getBottomNavigation().setCurrentItem(0);
		waitUntil("reload tip", () -> shows(home, "加载完成"));

		// Picking the English-only option reloads the list; every row must then have lang 2.
		assertTrue(pick(home, "仅英文"));
		waitUntil("english list", () -> rows(home).get(0).getLang() == 2);
		for (Article a : rows(home))
			assertEquals(2, a.getLang());

		// Opening an article marks it read. The started reader intent is consumed so that later
		// checks see only new starts. The row at adapter position 2 must then draw its title in
		// the theme's gray.
		tap(list(home), row(home, titles(home).get(1)));
		shadowOf(app()).getNextStartedActivity();
		TextView title = (TextView) list(home).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.texttitle);
		assertEquals(home.getResources().getColor(ThemeUtils.getGrayTextColor()), title.getCurrentTextColor());

		tab(home, 1);
		// On tab 1 a logged-out user tapping the layout view is sent to SocialLoginActivity.
		home.findViewById(R.id.layout).performClick();
		assertEquals(SocialLoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pagingMergesWithoutRepeats() {
		final MainActivity1 home = home();
		assertEquals(30, rows(home).size());
		// other readers lift the first article of the next page above the last one of this page
		for (int i = 0; i < 8; i++)
			api("/api/articles/log.json?id=a27");
		// Scrolling to the last row loads the second page. The set check fails on any id that
		// appears twice, and a19 must survive the merge.
		list(home).scrollToPosition(list(home).getAdapter().getItemCount() - 1);
		waitUntil("second page", () -> rows(home).size() > 30);
		HashSet<String> ids = new HashSet<>();
		for (Article a : rows(home))
			assertTrue(a.getId(), ids.add(a.getId()));
		assertTrue(ids.contains("a19"));
	}

	@Test
	public void readArticle() {
		MainActivity1 home = home();
		Activity reader = open(home, "Java 21 虚拟线程上手", "每个任务一个线程");
		assertEquals("Java 21 虚拟线程上手", page(reader).getTitle().getText().toString());
		// The body HTML must link a stylesheet from the app's assets.
		assertTrue(html(reader).matches("(?s).*file:///android_asset/\\w+\\.css.*"));
		final WebView web = page(reader).getWebView();
		// onPageFinished is called by hand; the test then waits for the WebView to load a URL
		// under images/tmp/.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
		waitUntil("image swapped in", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("images/tmp/"));
		((UIHelper.ImageOnWebViewImageListener) shadowOf(web).getJavascriptInterface("mWebViewImageListener")).onImageClick(server.baseUrl() + "/img/a1-1.png");
		// An image click through the JavaScript interface opens the zoom screen, whose save button
		// shows the success toast.
		final Activity zoom = followStart();
		waitUntil("image shown", () -> zoom.findViewById(R.id.btn_save).isShown());
		zoom.findViewById(R.id.btn_save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		assertTrue(pick(reader, "调整字号"));
		choose(4);
		// Font choice 4 must equal KiteUtils' default size for level 5, so the dialog index and
		// the size level differ by one.
		assertEquals(KiteUtils.getWebviewDefaultFontSize(false, 5), web.getSettings().getDefaultFontSize());
		assertTrue(pick(reader, "背景设置"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_article_bg_pink).performClick();
		assertEquals(Article.BG_COLOR_PINK, SharedPreferenceManager.getArticleDetailBgType(reader));
		// Copy link must put a URL ending in the id a1 on the clipboard; view original opens
		// server.baseUrl() + "/p/a1".
		assertTrue(pick(reader, "复制链接"));
		assertTrue(((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().endsWith("a1"));
		assertTrue(pick(reader, "查看原文"));
		assertEquals(server.baseUrl() + "/p/a1", shadowOf(app()).getNextStartedActivity().getDataString());

		// With page mode on, the same article reopens in a ViewPager, and moving one page on shows
		// the next article.
		assertTrue(pick(reader, "打开翻页"));
		reader.finish();
		final Activity pages = open(home, "Java 21 虚拟线程上手", "每个任务一个线程");
		ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		waitUntil("next page", () -> html(pages).contains("连续三天"));
		assertEquals("这款手机的续航到底如何", page(pages).getTitle().getText().toString());
	}

	@Test
	public void failedLoadShowsRetryPage() {
		MainActivity1 home = home();
		final Activity reader;
		View retry;
		// Nothing is expected to listen on port 1, so the article load fails. The finally restores
		// the real base URL even if the wait fails, so later steps and tests reach the test server
		// again.
		System.setProperty("api.base", "http://127.0.0.1:1");
		try {
			tap(list(home), row(home, "Designing empty states"));
			reader = followStart();
			retry = page(reader).getProgressEmptyResultLayout().getEmptylayout();
			waitUntil("retry page", retry::isShown);
		} finally {
			System.setProperty("api.base", server.baseUrl());
		}
		assertEquals("网络异常，请重试刷新", ((TextView) retry.findViewById(R.id.error_tip)).getText().toString());
		// The retry runs after the base URL is restored, so the second load succeeds and the empty
		// layout hides.
		retry.performClick();
		waitUntil("body after retry", () -> html(reader).contains("a chance to guide"));
		assertFalse(retry.isShown());
		waitUntil("page shown", () -> page(reader).getView().isShown());
	}

	@Test
	public void loggedOutFavouriteRefused() {
		Activity reader = open(home(), "浏览器渲染流水线详解", "一帧是怎样画出来的");
		// A logged-out like is refused with a toast, and the server must report a7 as not liked.
		page(reader).getBtnLike().performClick();
		assertEquals("请登录先", ShadowToast.getTextOfLatestToast());
		assertFalse(api("/api/articles/check_liked.json?id=a7").optBoolean("like"));
	}

	@Test
	public void shareArticle() {
		Activity reader = open(home(), "Android 15 新特性一览", "隐私空间");
		menu(reader).performIdentifierAction(ArticleMeizuDetailActivity.ID_SHARE, 0);
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// Grid item 0 completes the share inside the app and ends with a success toast.
		grid.performItemClick(null, 0, 0);
		waitUntil("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// the logged share lifts the article above its equal in the hot ranking
		waitUntil("share logged", () -> rank("a14") < rank("a3"));

		// Registers a text/plain SEND handler with the package manager before the share grid is
		// reopened.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.sina.weibo";
		app.activityInfo.name = "ShareActivity";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
		menu(reader).performIdentifierAction(ArticleMeizuDetailActivity.ID_SHARE, 0);
		grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// Item 8 starts a chooser around a SEND intent whose text is the title, a space and the
		// article's public URL.
		grid.performItemClick(null, 8, 8);
		Intent chooser = shadowOf(reader.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Android 15 新特性一览 http://www.reader.example/articles/a14", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
