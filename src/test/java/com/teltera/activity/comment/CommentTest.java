/*
 * Tests article comments: opening them from the reader, links in comments, posting, copying,
 * deleting, replying, and refusing logged-out users and bad content. reader() finds an article in
 * the newest list fetched by the DAO and starts the reader with a one-item list, as the article
 * lists start it; comments() then opens the comment screen from the reader's menu. Counts in the
 * app are compared with serverCount, which asks the comment DAO, so each post or deletion must
 * show both on screen and in that count.
 */
package com.teltera.activity.comment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.article.details.ArticleMeizuDetailActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.comment.Comment;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;
import com.teltera.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CommentTest extends AppTest {

	/** The reader on an article of the newest list, started as the article lists start it. */
	static ArticleMeizuDetailActivity reader(String id) {
		// Searches only the newest 30 articles; an id outside them fails the test with the id as
		// its message.
		ArticleListCondition rec = new ArticleListCondition();
		rec.setType(ArticleListCondition.TYPE_NEWEST);
		rec.setLimit(30);
		for (Object o : DAOFactory.getArticleDAO().getRecArticles(rec, app()).gets())
			if (((Article) o).getId().equals(id)) {
				ArticleList l = new ArticleList();
				l.add((Article) o);
				// The one-item list, position 0 and the article itself go in as extras, the shape
				// the reader takes from a list.
				return launch(ArticleMeizuDetailActivity.class, new Intent().putExtra(Constants.INTENT_OBJECT_LIST, l)
						.putExtra(Constants.INTENT_POSITION, 0).putExtra(Constants.INTENT_SOURCE, (Article) o));
			}
		throw new AssertionError(id);
	}

	static Activity comments(ArticleMeizuDetailActivity reader) {
		// The reader's menu item appears later, so clickMenu is retried until it finds ID_COMMENT
		// and reports the click done.
		waitUntil("the comment button", () -> clickMenu(reader.getWindow().getDecorView(), ArticleMeizuDetailActivity.ID_COMMENT));
		return followStart();
	}

	static int serverCount(String aid) {
		return DAOFactory.getCommentDAO().count(aid).getNum();
	}

	/** Taps the comment row showing the text and picks the option of that name in the dialog. */
	static void choose(Activity list, String comment, String option) {
		// Walks the dialog's adapter until an item's text equals option, then clicks that entry as
		// a tap would.
		tap(recycler(list.getWindow().getDecorView()), comment);
		ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		int i = 0;
		while (!option.equals(items.getAdapter().getItem(i).toString()))
			i++;
		items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
	}

	static Activity post(Activity list, String text) {
		// The fab opens the post screen, the text is typed and the toolbar's ID_ARTICLE_FILTER
		// action sends it; the screen is returned so callers can wait for it or read its toasts.
		list.findViewById(R.id.fab).performClick();
		Activity post = followStart();
		((EditText) post.findViewById(R.id.editContent)).setText(text);
		clickMenu(post.getWindow().getDecorView(), RightMenuBase.ID_ARTICLE_FILTER);
		return post;
	}

	@Test
	public void theReaderOpensTheArticleComments() {
		ArticleMeizuDetailActivity reader = reader("a4");
		// a4 has two comments, and the first row must carry its link as a URLSpan with the same
		// URL, not only as text.
		waitUntil("the count", () -> reader.getArticle().getCommentNum() == 2);
		Activity list = comments(reader);
		waitUntil("the comments", () -> shows(list, "Nice overview.") && shows(list, "Bob"));
		RecyclerView rows = recycler(list.getWindow().getDecorView());
		Spanned link = (Spanned) ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_content)).getText();
		assertEquals("细节见 https://example.org/loom", link.toString());
		assertEquals("https://example.org/loom", link.getSpans(0, link.length(), URLSpan.class)[0].getURL());

		// a2 has no comments, so its list shows the empty prompt.
		Activity none = comments(reader("a2"));
		waitUntil("the empty prompt", () -> shows(none, "抢个沙发吧！"));
	}

	@Test
	public void aNewCommentComesFirstAndTheReaderCountFollows() {
		login();
		ArticleMeizuDetailActivity reader = reader("a1");
		// The count is read from the server before posting, so the test holds whatever comments a1
		// already has.
		int before = serverCount("a1");
		waitUntil("the count", () -> reader.getArticle().getCommentNum() == before);
		Activity list = comments(reader);
		waitUntil("the comments", () -> shows(list, "终于不用再调线程池了。"));
		Activity post = post(list, "新评论来了");
		waitUntil("the post", post::isFinishing);
		back(post, list);
		// The new comment must be the top row, whose third text view (index 2) holds the content.
		assertEquals("新评论来了", texts(recycler(list.getWindow().getDecorView()).getChildAt(0)).get(2));
		assertEquals(before + 1, serverCount("a1"));
		// Finishing the list and returning must raise the reader's count to before + 1.
		list.finish();
		back(list, reader);
		assertEquals(before + 1, reader.getArticle().getCommentNum());
	}

	@Test
	public void ownCommentsCopyAndDeleteOthersCopyAndReply() {
		login();
		// A comment posted through the DAO as the logged-in user shows up as the user's own, which
		// offers copy and delete.
		Comment mine = new Comment();
		mine.setArticleId("a1");
		mine.setContent("我自己的评论");
		DAOFactory.getCommentDAO().postComment(mine);
		int before = serverCount("a1");
		Activity list = comments(reader("a1"));
		waitUntil("the comments", () -> shows(list, "我自己的评论"));

		choose(list, "我自己的评论", "复制");
		assertEquals("我自己的评论", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		choose(list, "我自己的评论", "删除");
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		waitUntil("the deletion", () -> !shows(list, "我自己的评论"));
		assertTrue(shows(list, "删除成功"));
		assertEquals(before - 1, serverCount("a1"));

		// Another user's comment offers a reply instead, whose form starts with the author's name
		// after 回复@.
		choose(list, "生产环境有人用了吗？", "回复");
		Activity reply = followStart();
		assertEquals("回复@Bob:", ((EditText) reply.findViewById(R.id.editContent)).getText().toString());
	}

	@Test
	public void badCommentsAndLoggedOutPostsAreRefused() {
		// Logged out, the fab only shows a login toast, and tapping a comment opens no dialog.
		DAOFactory.getUserInfoDao().removeUserInfo();
		Activity list = comments(reader("a1"));
		waitUntil("the comments", () -> shows(list, "终于不用再调线程池了。"));
		list.findViewById(R.id.fab).performClick();
		assertEquals("请登录后发表评论！", toast());
		tap(recycler(list.getWindow().getDecorView()), "终于不用再调线程池了。");
		assertNull(ShadowDialog.getLatestDialog());

		login();
		int before = serverCount("a1");
		// A single character padded with spaces is refused with a toast.
		Activity post = post(list, " 短 ");
		assertEquals("评论内容太不正经啦！", toast());
		((EditText) post.findViewById(R.id.editContent)).setText(new String(new char[260]).replace('\0', '长'));
		clickMenu(post.getWindow().getDecorView(), RightMenuBase.ID_ARTICLE_FILTER);
		assertEquals("评论内容最多256个字符，你已超出4个字符!", toast());
		assertFalse(post.isFinishing());
		assertEquals(before, serverCount("a1"));
	}
}
