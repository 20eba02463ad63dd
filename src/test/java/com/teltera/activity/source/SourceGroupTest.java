/*
 * Drives the sites tab's group operations through menus, long-press list dialogs and the sort and
 * manage screens, then reads back what the DAO stores. submitName fills and submits the latest
 * dialog, so it must come right after the step that opened that dialog. In the manage and sort
 * screens the ID_ARTICLE_FILTER item saves, and the screen finishing marks the save as done;
 * returnToMain then lets the tab reload. The topic test shows that a save leaving fewer than five
 * topics is refused.
 */
package com.teltera.activity.source;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.source.group.GroupSortActivity;
import com.teltera.activity.topic.MyTopicManageActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Groups of the sites tab, through the menu and the long-press menus. */
public class SourceGroupTest extends SourceScreens {

	private static void submitName(String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.name)).setText(name);
		d.findViewById(R.id.submit).performClick();
	}

	@Test
	public void addRenameMoveIntoSortAndDeleteAGroup() {
		login();
		openTab(1, "设计之美");
		shadowOf(main).clickMenuItem(RightMenuBase.ID_SITE_MY_MANAGE);
		submitName("阅读清单");
		waitUntil("new group", () -> shows(main, "阅读清单"));
		press("阅读清单", true);
		choose("编辑名称");
		submitName("稍后看看");
		waitUntil("renamed", () -> shows(main, "稍后看看"));
		// child expands 默认分组 first if it is folded, so the long press lands on the Tech Review
		// row.
		press(child("默认分组", "Tech Review"), true);
		choose("迁移分组");
		choose("稍后看看");
		waitUntil("moved", () -> shows(main, "迁移成功"));

		shadowOf(main).clickMenuItem(RightMenuBase.ID_SITE_SORT);
		GroupSortActivity sort = (GroupSortActivity) followStart();
		drag(recycler(sort.getWindow().getDecorView()), 0, 1, false);
		shadowOf(sort).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		waitUntil("sorted", sort::isFinishing);
		// After row 0 is dragged onto row 1, 稍后看看, holding only s4, must come before 技术博客.
		assertTrue(stored(DAOFactory.getSiteDAO()).startsWith("稍后看看[s4] 技术博客["));
		returnToMain();
		waitUntil("tab reloaded", () -> group("稍后看看") == 0);

		press("稍后看看", true);
		choose("删除分组");
		// The count of 1 is s4, the one source moved into this group.
		assertTrue(dialogText().contains("确定要删除分组稍后看看及其包含的1个订阅项?"));
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		waitUntil("deleted", () -> !shows(main, "稍后看看"));
		assertFalse(stored(DAOFactory.getSiteDAO()).matches(".*(稍后看看|s4).*"));
	}

	@Test
	public void manageTransferMarkReadAndUnfollowSources() {
		login();
		openTab(1, "技术博客");
		press("技术博客", true);
		choose("管理订阅项");
		BaseActionbarActivity manage = (BaseActionbarActivity) followStart();
		drag(recycler(manage.getWindow().getDecorView()), 0, 1, false);
		// The first drag reorders; the second, a full-width sideways swipe, removes row 1, leaving
		// only s2 in 技术博客.
		drag(recycler(manage.getWindow().getDecorView()), 1, 1, true);
		shadowOf(manage).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		waitUntil("saved", manage::isFinishing);
		assertTrue(stored(DAOFactory.getSiteDAO()).startsWith("技术博客[s2]"));
		returnToMain();
		waitUntil("tab reloaded", () -> !shows(main, "Java 周报"));

		press("技术博客", true);
		choose("迁移订阅项");
		choose("默认分组");
		waitUntil("transferred", () -> stored(DAOFactory.getSiteDAO()).startsWith("技术博客[] 默认分组[s2,"));

		// Taken before the action, so a last time of at least this value shows that marking read
		// stamped s2.
		long before = System.currentTimeMillis();
		press("默认分组", true);
		choose("全部已读");
		waitUntil("marked read", () -> DAOFactory.getSiteDAO().getLastTime("s2") >= before);

		press(child("默认分组", "Go Weekly"), true);
		choose("取消订阅");
		waitUntil("unfollowed", () -> shows(main, "已取消订阅"));
		assertFalse(stored(DAOFactory.getSiteDAO()).contains("s2"));

		shadowOf(main).clickMenuItem(RightMenuBase.ID_SITE_MARK_READ);
		waitUntil("all read", () -> shows(main, "已同步更新"));
	}

	@Test
	public void topicsMayBeTrimmedDownToTheMinimumButNotBelow() {
		login();
		Source js = new Source("103", "JavaScript", null, false);
		js.setType(Source.TYPE_TOPIC);
		DAOFactory.getTopicDAO().follow(app(), js); // six followed, the minimum is five
		Intent dir = new Intent().putExtra(Constants.INTENT_SOURCE, DAOFactory.getTopicDAO().getMySourceDirList(true, app()).gets().get(0));
		Activity manage = launch(MyTopicManageActivity.class, dir);
		// Two swipes of row 0 would leave four of the six, so the save is refused.
		drag(recycler(manage.getWindow().getDecorView()), 0, 0, true);
		drag(recycler(manage.getWindow().getDecorView()), 0, 0, true);
		shadowOf(manage).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		assertEquals("主题订阅数不能少于5个", toast());

		// A fresh screen starts from the stored six again; one swipe leaves five, and the save
		// goes through.
		Activity again = launch(MyTopicManageActivity.class, dir);
		drag(recycler(again.getWindow().getDecorView()), 0, 0, true);
		shadowOf(again).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		waitUntil("saved", again::isFinishing);
		// stored joins ids with ", ", so five pieces mean four commas, e.g. 默认分组[a, b, c, d, e]
		// for the five topics left.
		assertEquals(5, stored(DAOFactory.getTopicDAO()).split(",").length);
	}

	@Test
	public void defaultGroupCannotBeRenamedOrDeletedAndNamesNeedTwoChars() {
		login();
		openTab(1, "默认分组");
		press("默认分组", true);
		// Only the start of the menu text is compared: the title, then 管理订阅项, 迁移订阅项 and 全部已读.
		assertTrue(dialogText().startsWith("请选择操作:|管理订阅项|迁移订阅项|全部已读|"));
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(main).clickMenuItem(RightMenuBase.ID_SITE_MY_MANAGE);
		// One letter padded with spaces is refused with the length toast, so the spaces do not
		// make the name long enough.
		submitName(" a ");
		assertEquals("名称长度不符", toast());
	}
}
