/*
 * Exercises the kan screens: listing one's kans and opening one, reading its articles, creating
 * one while saving an article, and editing, migrating and deleting one from its menu. Each test
 * logs in, launches an activity, and checks both what the screens show and what getTuikanDAO
 * returns. The kan and article helpers query the DAO anew on every call, so they reflect changes
 * made through the screens. fill and confirm act on the dialog shown last, so each must follow the
 * tap or menu click that opened it.
 */
package com.teltera.activity.kan;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.article.details.ArticleCangKanActivity;
import com.teltera.activity.article.details.ArticleMeizuDetailActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;
import com.teltera.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class KanTest extends AppTest {

	/** The stand-in user's kan of that name, as the server now has it; null when none. */
	static Tuikan kan(String name) {
		// Fetches the whole list with the flag true and returns the first kan whose name matches
		// exactly.
		for (Tuikan t : DAOFactory.getTuikanDAO().getMyTuikanList(app(), true).gets())
			if (t.getName().equals(name))
				return t;
		return null;
	}

	static Article article(String kanId) {
		TuikanArticleListCondition c = new TuikanArticleListCondition();
		c.setId(kanId);
		// The first article of the kan with that id; get(0) throws if the kan has no articles.
		return (Article) DAOFactory.getTuikanDAO().getTuikanArticleList(app(), c).get(0);
	}

	static Dialog fill(String name, String desc) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.name)).setText(name);
		((EditText) d.findViewById(R.id.desc)).setText(desc);
		// Returns the dialog so tests can check whether it closed after submitting.
		d.findViewById(R.id.submit).performClick();
		return d;
	}

	/**
	 * Presses the positive button of the latest dialog, which must be a MaterialDialog.
	 */
	static void confirm() {
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
	}

	@Test
	public void myKansListedAndOneOpens() {
		login();
		Activity my = launch(MyKanRecyclerActivity.class, null);
		waitUntil("the kans", () -> shows(my, "编程收藏") && shows(my, "设计灵感"));
		// Tapping a kan row starts that kan's article list, which followStart returns.
		tap(recycler(my.getWindow().getDecorView()), "设计灵感");
		Activity kan = followStart();
		assertTrue(kan instanceof TuikanArticleListActivity);
		assertTrue(shows(kan, "设计灵感"));
	}

	@Test
	public void aKanShowsItsArticlesAndOpensTheReader() {
		login();
		// The kan, found by name through the DAO, is passed as INTENT_SOURCE.
		Activity kan = launch(TuikanArticleListActivity.class, new Intent().putExtra(Constants.INTENT_SOURCE, kan("编程收藏")));
		waitUntil("the articles", () -> shows(kan, article("1").getTitle()));
		tap(recycler(kan.getWindow().getDecorView()), article("1").getTitle());
		Activity reader = followStart();
		assertTrue(reader instanceof ArticleMeizuDetailActivity);
		// The reader must open on the same id as the kan's first article.
		assertEquals(article("1").getId(), ((ArticleMeizuDetailActivity) reader).getArticleId());
	}

	@Test
	public void createAKanWhileSavingAnArticle() {
		login();
		Activity cang = launch(ArticleCangKanActivity.class, new Intent().putExtra(Constants.INTENT_SOURCE, article("1")));
		waitUntil("the kans", () -> shows(cang, "编程收藏"));
		// This row opens the dialog for a new kan.
		tap(recycler(cang.getWindow().getDecorView()), "+ 新建推刊");
		Dialog d = fill("新的推刊", "新建的");
		// Once the new kan is listed, the dialog has closed and the DAO has the description given.
		waitUntil("the new kan listed", () -> shows(cang, "新的推刊"));
		assertFalse(d.isShowing());
		assertEquals("新建的", kan("新的推刊").getDesc());
	}

	@Test
	public void editMigrateAndDeleteFromTheKanMenu() {
		login();
		// One Tuikan object is created twice under two names, so both kans exist afterwards.
		Tuikan t = new Tuikan();
		t.setName("旧名");
		DAOFactory.getTuikanDAO().create(app(), t);
		t.setName("目标");
		DAOFactory.getTuikanDAO().create(app(), t);
		// Puts the first article into the old kan so it has something to migrate.
		DAOFactory.getArticleDAO().doLikeArticle(article("1"), kan("旧名").getId(), app());
		Activity list = launch(MyKanRecyclerActivity.class, null);
		waitUntil("the kans", () -> shows(list, "旧名"));
		tap(recycler(list.getWindow().getDecorView()), "旧名");
		Activity kan = followStart();

		// clickMenu reports whether the item was found and clicked.
		assertTrue(clickMenu(kan.getWindow().getDecorView(), RightMenuBase.ID_TUIKAN_EDIT));
		// An empty description still passes; after the edit the old name is gone from the DAO.
		Dialog d = fill("新名", "");
		waitUntil("the edit", () -> !d.isShowing());
		assertTrue(shows(kan, "新名"));
		assertNull(kan("旧名"));

		assertTrue(clickMenu(kan.getWindow().getDecorView(), RightMenuBase.ID_TUIKAN_TRANS));
		ListView targets = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		int to = 0;
		// Finds the target's position by its text rather than assuming an index; it throws if the
		// target is not listed.
		while (!"目标".equals(targets.getAdapter().getItem(to).toString()))
			to++;
		// performItemClick needs a row view, so the adapter builds one for that position.
		targets.performItemClick(targets.getAdapter().getView(to, null, targets), to, to);
		assertTrue(dialogText().contains("确定要把本推刊所有文章迁移到《目标》吗?"));
		confirm();
		// The kan screen finishes itself after migrating; its one article moves to the target.
		waitUntil("the migration", kan::isFinishing);
		assertEquals(1, kan("目标").getActicleCount());
		assertEquals(0, kan("新名").getActicleCount());
		// Back on the list, the renamed kan must show once it reloads.
		back(kan, list);
		waitUntil("the list reloaded", () -> shows(list, "新名"));

		tap(recycler(list.getWindow().getDecorView()), "新名");
		Activity empty = followStart();
		// An empty kan offers no migrate item, so clickMenu reports false.
		assertFalse(clickMenu(empty.getWindow().getDecorView(), RightMenuBase.ID_TUIKAN_TRANS));
		assertTrue(clickMenu(empty.getWindow().getDecorView(), RightMenuBase.ID_TUIKAN_DELETE));
		assertTrue(dialogText().contains("确定要删除该推刊吗?"));
		confirm();
		// Deleting finishes the screen and removes the kan from the DAO; the list then drops its
		// row while the target stays.
		waitUntil("the deletion", empty::isFinishing);
		assertNull(kan("新名"));
		back(empty, list);
		waitUntil("the list reloaded", () -> !shows(list, "新名"));
		assertTrue(shows(list, "目标"));
	}

	@Test
	public void handlersRefuseBadNamesAndDescriptions() {
		login();
		Activity cang = launch(ArticleCangKanActivity.class, new Intent().putExtra(Constants.INTENT_SOURCE, article("1")));
		waitUntil("the kans", () -> shows(cang, "编程收藏"));
		tap(recycler(cang.getWindow().getDecorView()), "+ 新建推刊");
		// A blank name is refused with a toast and the dialog stays open.
		Dialog d = fill("   ", "");
		settle(200);
		assertEquals("标题长度不符", toast());
		assertTrue(d.isShowing());

		Activity kan = launch(TuikanArticleListActivity.class, new Intent().putExtra(Constants.INTENT_SOURCE, kan("设计灵感")));
		clickMenu(kan.getWindow().getDecorView(), RightMenuBase.ID_TUIKAN_EDIT);
		// new String(new char[61]) is 61 NUL characters, which replace turns into a 61-character
		// description that is refused.
		fill("设计灵感", new String(new char[61]).replace('\0', '长'));
		settle(200);
		assertEquals("描述长度不符", toast());
		// A 21-character name is refused too, and the stored description stays empty, so neither
		// refused edit reached the DAO.
		Dialog e = fill("一二三四五六七八九十一二三四五六七八九十一", "");
		settle(200);
		assertEquals("标题长度不符", toast());
		assertTrue(e.isShowing());
		assertEquals("", kan("设计灵感").getDesc());
	}
}
