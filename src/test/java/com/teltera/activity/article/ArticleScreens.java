package com.teltera.activity.article;

import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.article.details.ArticleDetailPagerAdapter;
import com.teltera.activity.article.details.ArticleFlipviewHolder;
import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.test.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

/** Steps shared by the article job tests. */
abstract class ArticleScreens extends AppTest {
	static List<View> views(View v, List<View> out) {
		if (v.isShown())
			out.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			views(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The list on screen, not a neighbouring page of a pager. */
	static RecyclerView list(Activity a) {
		for (View v : views(a.getWindow().getDecorView(), new ArrayList<View>()))
			if (v instanceof RecyclerView && v.getGlobalVisibleRect(new Rect()))
				return (RecyclerView) v;
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<Article> rows(Activity a) {
		RecyclerView l = list(a);
		return l != null && l.getAdapter() instanceof ArticleRecyclerAdapter ? ((ArticleRecyclerAdapter) l.getAdapter()).getData() : new ArrayList<Article>();
	}

	static List<String> titles(Activity a) {
		return rows(a).stream().map(Article::getTitle).collect(toList());
	}

	static MainActivity1 home() {
		final MainActivity1 a = launch(MainActivity1.class, null);
		waitUntil("home list", () -> rows(a).size() > 3);
		return a;
	}

	/** Brings the article's row into view; its adapter position. */
	static int row(Activity a, String title) {
		int pos = titles(a).indexOf(title) + ((ArticleRecyclerAdapter) list(a).getAdapter()).getHeaderLayoutCount();
		list(a).scrollToPosition(pos);
		settle(100);
		return pos;
	}

	/** A finger held on the row, or drawn across it to the right. */
	static void press(Activity a, String title, boolean swipe) {
		RecyclerView rv = list(a);
		View v = rv.findViewHolderForAdapterPosition(row(a, title)).itemView;
		float x = v.getWidth() / 4f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			settle(swipe ? 20 : 80);
			x += swipe ? v.getWidth() / 15f : 0;
			rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), i == 0 ? 0 : i < 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
		}
		settle(1000);
	}

	/** Taps a channel tab; Robolectric draws no frames, so the pager's scroll runs as a drawn frame would run it. */
	static void tab(Activity a, int i) {
		((SmartTabLayout) a.findViewById(R.id.tabs)).getTabAt(i).performClick();
		settle(1000);
		a.findViewById(R.id.pager).computeScroll();
		a.findViewById(R.id.pager).computeScroll();
		settle(200);
	}

	/** Taps the list row that shows this text. */
	static void tapText(Activity a, String text) {
		for (View t : views(a.getWindow().getDecorView(), new ArrayList<View>()))
			if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
				while (!(t.getParent() instanceof RecyclerView))
					t = (View) t.getParent();
				tap((RecyclerView) t.getParent(), ((RecyclerView) t.getParent()).getChildAdapterPosition(t));
				return;
			}
		throw new AssertionError("no row " + text);
	}

	static Menu menu(Activity a) {
		return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
	}

	/** Picks the menu item with this title, as a tap on it does. */
	static boolean pick(Object m, String title) {
		Menu menu = m instanceof Activity ? menu((Activity) m) : (Menu) m;
		for (int i = 0; i < menu.size(); i++) {
			MenuItem it = menu.getItem(i);
			if (title.contentEquals(it.getTitle()) ? menu.performIdentifierAction(it.getItemId(), 0) : it.hasSubMenu() && pick(it.getSubMenu(), title))
				return true;
		}
		return false;
	}

	/** Taps this entry of the list dialog shown last. */
	static void choose(int which) {
		settle(100);
		ListView lv = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		lv.performItemClick(lv.getAdapter().getView(which, null, lv), which, which);
		settle(100);
	}

	/** The reader's current page. */
	static ArticleFlipviewHolder page(Activity reader) {
		return ((ArticleDetailPagerAdapter) ((ViewPager) reader.findViewById(R.id.pager)).getAdapter()).getCurrentArticleFlipviewHolder();
	}

	static String html(Activity reader) {
		WebView w = page(reader) == null ? null : page(reader).getWebView();
		return w == null || shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	static Activity open(Activity list, String title, final String body) {
		tap(list(list), row(list, title));
		final Activity reader = followStart();
		waitUntil("body of " + title, () -> html(reader).contains(body));
		return reader;
	}

	/** What the stand-in answers the seed user for this path. */
	static JSONObject api(String path) {
		try {
			URLConnection c = new URL(server.baseUrl() + path).openConnection();
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((EMAIL + ":" + PASSWORD).getBytes("UTF-8")));
			try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
				return new JSONObject(s.useDelimiter("\\A").next());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static List<String> ids(String path) {
		List<String> out = new ArrayList<>();
		JSONArray l = api(path).optJSONArray("articles");
		for (int i = 0; i < l.length(); i++)
			out.add(l.optJSONObject(i).optString("id"));
		return out;
	}

	/** Place of the article in the stand-in's hot ranking (hot value plus reads, shares, likes and favourites). */
	static int rank(String id) {
		return ids("/api/articles/hot.json?size=40").indexOf(id);
	}
}
