package com.teltera.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.teltera.activity.MainActivity1;
import com.teltera.activity.article.details.ArticleFlipviewHolder;
import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.UIHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ArticleReaderTest extends ArticleScreens {

	static String html(ArticleFlipviewHolder h) {
		return h == null || shadowOf(h.getWebView()).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(h.getWebView()).getLastLoadDataWithBaseURL().data;
	}

	static Activity open(MainActivity1 home, String title, final String body) {
		tapRow(home, title);
		final Activity reader = followStart();
		waitUntil("body of " + title, () -> html(page(reader)).contains(body));
		return reader;
	}

	@Test
	public void readArticle() {
		MainActivity1 home = home();
		Activity reader = open(home, "Java 21 虚拟线程上手", "每个任务一个线程");
		ArticleFlipviewHolder h = page(reader);
		assertEquals("Java 21 虚拟线程上手", h.getTitle().getText().toString());
		assertTrue(html(h).contains("file:///android_asset/tuicool.css"));
		final WebView web = h.getWebView();
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
		waitUntil("image swapped in", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("images/tmp/"));
		((UIHelper.ImageOnWebViewImageListener) shadowOf(web).getJavascriptInterface("mWebViewImageListener")).onImageClick(server.baseUrl() + "/img/a1-1.png");
		final Activity zoom = followStart();
		waitUntil("image shown", () -> zoom.findViewById(R.id.btn_save).isShown());
		zoom.findViewById(R.id.btn_save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new File(app().getSaveImagePath()).list().length);

		assertTrue(pick(reader, "调整字号"));
		choose(4);
		assertEquals(KiteUtils.getWebviewDefaultFontSize(false, 5), web.getSettings().getDefaultFontSize());
		assertTrue(pick(reader, "背景设置"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_article_bg_pink).performClick();
		assertEquals(Article.BG_COLOR_PINK, SharedPreferenceManager.getArticleDetailBgType(reader));
		assertTrue(pick(reader, "复制链接"));
		assertTrue(((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().contains("a1"));
		assertTrue(pick(reader, "查看原文"));
		assertEquals(server.baseUrl() + "/p/a1", shadowOf(app()).getNextStartedActivity().getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/x");
		assertEquals("http://example.org/x", shadowOf(app()).getNextStartedActivity().getDataString());

		assertTrue(pick(reader, "打开翻页"));
		reader.finish();
		final Activity pages = open(home, "Java 21 虚拟线程上手", "每个任务一个线程");
		ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		waitUntil("next page", () -> html(page(pages)).contains("连续三天"));
		assertEquals("这款手机的续航到底如何", page(pages).getTitle().getText().toString());
	}
}
