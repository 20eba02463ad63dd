package com.teltera.activity.article;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.teltera.activity.MainActivity1;
import com.teltera.activity.article.details.ArticleDetailPagerAdapter;
import com.teltera.activity.article.details.ArticleFlipviewHolder;
import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.test.AppTest;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

/** Helpers shared by the article job tests: the home list, rows by title, menus, the reader's pages. */
abstract class ArticleScreens extends AppTest {
	static <T extends View> List<T> find(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v) && v.isShown())
			out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	static RecyclerView list(Activity a) {
		List<RecyclerView> l = find(a.getWindow().getDecorView(), RecyclerView.class, new ArrayList<RecyclerView>());
		return l.isEmpty() ? null : l.get(0);
	}

	@SuppressWarnings("unchecked")
	static List<Article> rows(Activity a) {
		return ((ArticleRecyclerAdapter) list(a).getAdapter()).getData();
	}

	static MainActivity1 home() {
		final MainActivity1 a = launch(MainActivity1.class, null);
		waitUntil("home list", () -> list(a) != null && list(a).getAdapter() instanceof ArticleRecyclerAdapter && rows(a).size() > 3);
		return a;
	}

	/** Brings the row of the article with this title into view and taps it. */
	static void tapRow(Activity a, String title) {
		RecyclerView rv = list(a);
		int pos = 0;
		while (!rows(a).get(pos).getTitle().equals(title))
			pos++;
		pos += ((ArticleRecyclerAdapter) rv.getAdapter()).getHeaderLayoutCount();
		rv.scrollToPosition(pos);
		settle(100);
		tap(rv, pos);
	}

	/** Picks the menu item with this title from the activity's toolbar menu, as a tap on it does. */
	static boolean pick(Activity a, String title) {
		return pick(((Toolbar) a.findViewById(R.id.toolbar)).getMenu(), title);
	}

	static boolean pick(Menu m, String title) {
		for (int i = 0; i < m.size(); i++) {
			MenuItem it = m.getItem(i);
			if (title.contentEquals(it.getTitle()))
				return m.performIdentifierAction(it.getItemId(), 0);
			if (it.hasSubMenu() && pick(it.getSubMenu(), title))
				return true;
		}
		return false;
	}

	/** Taps the entry at this position in the list dialog shown last. */
	static void choose(int which) {
		settle(100);
		ListView lv = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		lv.performItemClick(lv.getAdapter().getView(which, null, lv), which, which);
		settle(100);
	}

	static ArticleFlipviewHolder page(Activity reader) {
		return ((ArticleDetailPagerAdapter) ((ViewPager) reader.findViewById(R.id.pager)).getAdapter()).getCurrentArticleFlipviewHolder();
	}

	/** Answers of the API stand-in as the seed user sees them. */
	static JSONObject api(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((EMAIL + ":" + PASSWORD).getBytes("UTF-8")));
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}
}
