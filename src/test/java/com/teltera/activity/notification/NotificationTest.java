/*
 * Checks the notification screens: the type list with unread counts, a type's list with unread
 * rows in bold, a message body in a WebView, deleting a message, and a reply that opens an
 * article's comments. Counts on screen are compared with getNotificationDAO's type list, which
 * serverCount fetches anew on each call, so waits can poll until reading a row lowers a count.
 * types logs in and opens the type list; open taps a type there and waits for one known title, so
 * tests call types, then open, then tap rows.
 */
package com.teltera.activity.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.article.details.ArticleMeizuDetailActivity;
import com.teltera.activity.comment.CommentListActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.notification.NotificationType;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;
import com.teltera.util.Constants;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Native graphics, so that the bold of unread rows (a paint flag) is kept. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationTest extends AppTest {

	static RecyclerView rows(Activity a) {
		return recycler(a.getWindow().getDecorView());
	}

	/** Whether the row of that title is drawn bold; null when no row shows it. */
	static Boolean bold(Activity list, String title) {
		// Only rows attached as children are searched, so a title off screen also gives null.
		for (int i = 0; i < rows(list).getChildCount(); i++) {
			TextView t = rows(list).getChildAt(i).findViewById(R.id.text_title);
			if (t.getText().toString().equals(title))
				return t.getPaint().isFakeBoldText();
		}
		return null;
	}

	static Activity types() {
		login();
		Activity types = launch(NotificationTypeListActivity.class, null);
		waitUntil("the types", () -> shows(types, "回复我的"));
		return types;
	}

	static Activity open(Activity types, String type, String title) {
		tap(rows(types), type);
		Activity list = followStart();
		waitUntil("the notifications", () -> shows(list, title));
		return list;
	}

	/** The unread count of the type that the type list shows. */
	static String shownCount(Activity types, String type) {
		// Finds the attached row whose texts include the type name and reads its count view; null
		// when no row has it.
		for (int i = 0; i < rows(types).getChildCount(); i++)
			if (texts(rows(types).getChildAt(i)).contains(type))
				return ((TextView) rows(types).getChildAt(i).findViewById(R.id.text_count)).getText().toString();
		return null;
	}

	static int serverCount(String type) {
		// Reads the type list through the DAO on every call; -1 when no type has that name.
		for (Object t : DAOFactory.getNotificationDAO().getNotificationTypeList(app()).gets())
			if (((NotificationType) t).getName().equals(type))
				return ((NotificationType) t).getCount();
		return -1;
	}

	@Test
	public void typesWithUnreadCountsAndAListWithUnreadBold() {
		Activity types = types();
		// The system notices show one unread, and the shown reply count must equal the DAO's.
		assertEquals("1", shownCount(types, "系统通知"));
		assertEquals("" + serverCount("回复我的"), shownCount(types, "回复我的"));
		// This row starts no screen of its own; it sends an ACTION_VIEW intent for the forum's
		// notification page.
		tap(rows(types), "社区");
		Intent bbs = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, bbs.getAction());
		assertTrue(bbs.getDataString().endsWith("/bbs/notifications"));
		Activity list = open(types, "系统通知", "欢迎使用");
		// A missing row gives null, which throws on unboxing here rather than failing quietly.
		assertTrue(bold(list, "欢迎使用"));
		assertFalse(bold(list, "服务升级通知"));
		tap(rows(list), "欢迎使用");
		followStart();
		// Opening the unread notice marks it read, so the DAO's count drops to zero.
		waitUntil("the mark", () -> serverCount("系统通知") == 0);
	}

	@Test
	public void aMessageShowsItsBodyAndDeletingItDropsTheRow() {
		Activity list = open(types(), "活动", "读书月活动开始了");
		tap(rows(list), "读书月活动开始了");
		Activity message = followStart();
		WebView web = message.findViewById(R.id.web_view);
		// The body arrives through loadDataWithBaseURL; the shadow records it once loaded.
		waitUntil("the body", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The HTML links the asset stylesheet and keeps the message's link markup.
		assertTrue(html.contains("file:///android_asset/notification.css"));
		assertTrue(html.contains("分享书单赢好礼，<a href=\"https://example.org/books\">活动详情</a>。"));
		// Calling the client's override for the link must start a view intent for that URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/books");
		assertEquals("https://example.org/books", shadowOf(app()).getNextStartedActivity().getDataString());

		// On a message screen the ID_ARTICLE_FILTER item asks to delete the message.
		assertTrue(clickMenu(message.getWindow().getDecorView(), RightMenuBase.ID_ARTICLE_FILTER));
		assertTrue(dialogText().contains("确定要删除该通知吗?"));
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		waitUntil("the deletion", message::isFinishing);
		back(message, list);
		waitUntil("the row dropped", () -> !shows(list, "读书月活动开始了"));
		assertTrue(shows(list, "已删除通知"));
		// The DAO lists no messages for that id after the deletion.
		assertEquals(0, DAOFactory.getNotificationDAO().getMessages("5").size());
	}

	@Test
	public void aReplyOpensTheArticleCommentsAndIsMarkedRead() {
		Activity types = types();
		// Taken before opening, so the mark can be checked as exactly one less.
		int before = serverCount("回复我的");
		Activity list = open(types, "回复我的", "Java 21 虚拟线程上手");
		assertTrue(shows(list, "Bob在文章中提到了你"));
		tap(rows(list), "Bob在文章中提到了你");
		Activity comments = followStart();
		assertTrue(comments instanceof CommentListActivity);
		waitUntil("the comments", () -> shows(comments, "生产环境有人用了吗？"));
		waitUntil("the mark", () -> serverCount("回复我的") == before - 1);
		// On the comments screen this menu item starts the article reader.
		assertTrue(clickMenu(comments.getWindow().getDecorView(), RightMenuBase.ID_ARTICLE_FILTER));
		Intent original = shadowOf(app()).getNextStartedActivity();
		assertEquals(ArticleMeizuDetailActivity.class.getName(), original.getComponent().getClassName());

		// Each screen is finished before going back, so the type list resumes and shows the
		// lowered count.
		comments.finish();
		back(comments, list);
		list.finish();
		back(list, types);
		waitUntil("the count lowered", () -> ("" + (before - 1)).equals(shownCount(types, "回复我的")));
	}

	@Test
	public void aReplyWithoutArticleAndLoggedOutAreRefused() {
		Activity list = open(types(), "回复我的", "一篇已删除的文章");
		tap(rows(list), "一篇已删除的文章");
		// A reply whose article is gone shows a toast and starts nothing.
		assertEquals("文章不存在", toast());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// Removing the stored user info logs out; the message row on the tab at index 4 then shows
		// the login tip and starts nothing.
		DAOFactory.getUserInfoDao().removeUserInfo();
		MainActivity1 main = launch(MainActivity1.class, null);
		main.getBottomNavigation().setCurrentItem(4);
		settle(200);
		tap((RecyclerView) main.findViewById(R.id.recycler_view), "消息通知");
		assertEquals(Constants.TIP_LOGIN1, toast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
