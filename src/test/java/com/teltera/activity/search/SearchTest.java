/*
 * Tests the search screen's four tabs, articles, topics, sites and books, each shown by its own
 * fragment of SearchWrapperActivity. open launches on a tab index with an optional query. type
 * finds the search box in the view tree, enters text and sends the enter key. waitFor polls the
 * tab's fragment view until some text contains the expected string. Article queries are also kept
 * in the search history DAO, which the first test clears so its count starts from zero.
 */
package com.teltera.activity.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.arlib.floatingsearchview.util.view.SearchInputView;
import com.teltera.activity.article.details.ArticleMeizuDetailActivity;
import com.teltera.activity.site.SiteArticleListActivity;
import com.teltera.activity.topic.TopicArticleListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;
import com.teltera.util.Constants;

import org.junit.Test;

public class SearchTest extends AppTest {

	static SearchWrapperActivity open(int tab, String query) {
		// INTENT_POSITION picks the tab; a query extra, when given, is searched at launch, as
		// topics relies on.
		Intent i = new Intent().putExtra(Constants.INTENT_POSITION, tab);
		if (query != null)
			i.putExtra("query", query);
		return launch(SearchWrapperActivity.class, i);
	}

	static SearchInputView input(View v) {
		if (v instanceof SearchInputView)
			return (SearchInputView) v;
		// Depth-first search for the first SearchInputView; the loop ends at once for a view that
		// is not a group, and a matching subtree is searched a second time to return it.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (input(((ViewGroup) v).getChildAt(i)) != null)
				return input(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** Types the query into the search box and presses the keyboard's search key. */
	static void type(Activity a, String query) {
		SearchInputView in = input(a.getWindow().getDecorView());
		in.setText(query);
		// Only the key-up of enter is dispatched; idling the main looper lets the search it
		// triggers run before returning.
		in.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static View page(SearchWrapperActivity a, int tab) {
		// Null until the tab's fragment has a view, which waitFor checks first.
		return a.adapter.getFragment(tab).getView();
	}

	static RecyclerView list(SearchWrapperActivity a, int tab) {
		return (RecyclerView) page(a, tab).findViewById(R.id.recycler_view);
	}

	static void waitFor(SearchWrapperActivity a, int tab, String text) {
		waitUntil(text, () -> page(a, tab) != null && texts(page(a, tab)).stream().anyMatch(s -> s.contains(text)));
	}

	@Test
	public void articles() {
		DAOFactory.getArticleSearchHistoryDAO().clear();
		SearchWrapperActivity s = open(0, null);
		// A blank query is refused with a toast.
		type(s, "  ");
		assertEquals("请输入搜索词", toast());

		type(s, "java");
		waitFor(s, 0, "Java 21 虚拟线程上手");
		// The newest history entry comes first.
		assertEquals("java", DAOFactory.getArticleSearchHistoryDAO().gets().get(0).getQuery());
		// After clicking search_en the page must show the empty-result text for the same query.
		page(s, 0).findViewById(R.id.search_en).performClick();
		waitFor(s, 0, "查无结果");
		type(s, "go");
		waitFor(s, 0, "Understanding Go generics");
		tap(list(s, 0), 1); // below the list's header
		Intent reader = shadowOf(app()).getNextStartedActivity();
		assertEquals(ArticleMeizuDetailActivity.class.getName(), reader.getComponent().getClassName());
		type(s, "量子");
		waitFor(s, 0, "查无结果");
		// Three searches ran but the history holds two, and the suggestions below show only go and
		// java, so the query without results is not among them.
		assertEquals(2, DAOFactory.getArticleSearchHistoryDAO().gets().size());

		// the history shows as suggestions; one searches again
		SearchWrapperActivity again = open(0, null);
		RecyclerView suggestions = (RecyclerView) page(again, 0).findViewById(R.id.suggestion_view);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		// Newest first: go was searched after java.
		assertEquals("[go, java]", texts(suggestions).toString());
		// Position 1 is java, which is searched again.
		tap(suggestions, 1);
		waitFor(again, 0, "Kotlin 与 Java 互操作要点");
	}

	@Test
	public void topics() {
		SearchWrapperActivity s = open(1, "java");
		waitFor(s, 1, "JavaScript");
		// Tapping the first row's name starts the topic's article list with the topic as
		// INTENT_SOURCE.
		tap(list(s, 1), 0, R.id.name);
		Intent topic = shadowOf(app()).getNextStartedActivity();
		assertEquals(TopicArticleListActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("Java", ((Source) topic.getSerializableExtra(Constants.INTENT_SOURCE)).getName());
		type(s, "量子");
		waitFor(s, 1, "查无结果");
	}

	@Test
	public void sites() {
		login();
		SearchWrapperActivity s = open(2, null);
		type(s, "notes");
		waitFor(s, 2, "UX Notes");
		// The follow is checked through the DAO's own search for the same text.
		tap(list(s, 2), 0, R.id.follow_layout);
		waitUntil("followed", () -> DAOFactory.getSiteDAO().search("notes", app()).get(0).isFollowed());
		tap(list(s, 2), 0, R.id.name);
		Intent site = shadowOf(app()).getNextStartedActivity();
		assertEquals(SiteArticleListActivity.class.getName(), site.getComponent().getClassName());
		assertEquals("s7", ((Source) site.getSerializableExtra(Constants.INTENT_SOURCE)).getId());
		type(s, "zzz");
		waitFor(s, 2, "建议使用域名主片段试试");
	}

	@Test
	public void books() {
		SearchWrapperActivity s = open(3, null);
		type(s, "笔记");
		waitFor(s, 3, "Kotlin 实战笔记");
		// Four books match this query.
		assertEquals(4, list(s, 3).getAdapter().getItemCount());
		tap(list(s, 3), 0, R.id.item_layout);
		// A book starts an intent whose data is a URL under the server's /books/ path.
		assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().startsWith(server.baseUrl() + "/books/"));
		type(s, "xyz");
		waitFor(s, 3, "查无结果");
	}
}
