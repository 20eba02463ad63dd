/*
 * Covers the main screen's tab at index 4 and the settings reached from it: rows opening their
 * screens, badge counts, night mode restarting the main screen in another theme, and the cache,
 * external browser, font size and weekly reminder settings. The helpers find rows by a title they
 * show, searching only attached rows, and the class is configured for a tall screen. badge reads
 * the number straight from the drawable behind the badge's ImageSpan by reflection.
 */
package com.teltera.activity.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltera.activity.MainActivity1;
import com.teltera.activity.article.ArticleFavListActivity;
import com.teltera.activity.article.ArticleRecyclerActivity;
import com.teltera.activity.article.details.ArticleDetailLoader;
import com.teltera.activity.article.download.OfflineDownReadActivity;
import com.teltera.activity.home.UserInfoActivity;
import com.teltera.activity.kan.MyKanRecyclerActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.notification.NotificationTypeListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.user.AboutActivity;
import com.teltera.activity.user.FeedbackActivity;
import com.teltera.activity.util.ArticleUrlActivity;
import com.teltera.activity.util.UpgradeHandler;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.UserInfo;
import com.teltera.test.AppTest;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@Config(qualifiers = "w360dp-h2000dp")
public class SettingTest extends AppTest {

	/** The main screen on the 我的 tab, picked in the bottom bar. */
	static RecyclerView myTab(MainActivity1 main) {
		// Index 4 of the bottom navigation; settle lets the tab lay out before its list is read.
		main.getBottomNavigation().setCurrentItem(4);
		settle(200);
		return main.findViewById(R.id.recycler_view);
	}

	static View child(RecyclerView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(title))
				return list.getChildAt(i);
		// Fails the test instead of returning null when no attached row shows the title.
		throw new AssertionError("no row " + title);
	}

	static int pos(RecyclerView list, String title) {
		return list.getChildAdapterPosition(child(list, title));
	}

	/** The number or text drawn on the badge of the row, "" when it shows none. */
	static String badge(RecyclerView list, String title) throws Exception {
		TextView tip = child(list, title).findViewById(R.id.setting_item_tip);
		// A hidden tip means no badge, returned as an empty string.
		if (!tip.isShown())
			return "";
		// The badge is an ImageSpan on the first character; its drawable keeps the text in a
		// private field named text, read by reflection, so renaming that field breaks this.
		Object d = ((Spanned) tip.getText()).getSpans(0, 1, ImageSpan.class)[0].getDrawable();
		Field f = d.getClass().getDeclaredField("text");
		f.setAccessible(true);
		return (String) f.get(d);
	}

	@Test
	public void myTabRowsOpenTheirScreens() throws Exception {
		login();
		RecyclerView list = myTab(launch(MainActivity1.class, null));
		// Waits for the start-up upgrade check, so its result is in before the badges are set.
		waitUntil("the start check", () -> UpgradeHandler.lastUpgradeInfo != null);
		// Setting the static counts and notifying the adapter redraws the badges; 45 pending shows
		// as 30 and 2 notifications as 2.
		UserInfo.lateNum = 45;
		UserInfo.notificationNum = 2;
		list.getAdapter().notifyDataSetChanged();
		settle(100);
		assertEquals("30", badge(list, "我的待读"));
		assertEquals("2", badge(list, "消息通知"));
		// A row without a count shows no badge.
		assertEquals("", badge(list, "我的收藏"));
		// Each row title with the activity its tap must start; two rows start
		// ArticleRecyclerActivity.
		Object[][] rows = { { "演示用户", UserInfoActivity.class }, { "我的待读", ArticleRecyclerActivity.class },
				{ "我的收藏", ArticleFavListActivity.class }, { "我的推刊", MyKanRecyclerActivity.class },
				{ "消息通知", NotificationTypeListActivity.class }, { "阅读历史", ArticleRecyclerActivity.class },
				{ "离线阅读", OfflineDownReadActivity.class }, { "意见反馈", FeedbackActivity.class }, { "关于我们", AboutActivity.class } };
		for (Object[] r : rows) {
			tap(list, pos(list, (String) r[0]));
			Intent next = shadowOf(app()).getNextStartedActivity();
			// The row title is the assertion message, so a failure names the row.
			assertEquals(r[0].toString(), ((Class<?>) r[1]).getName(), next.getComponent().getClassName());
		}
		// This row opens a dialog instead of a screen.
		tap(list, pos(list, "鼓励一顿"));
		assertTrue(dialogText().contains("鼓励一顿"));
	}

	@Test
	public void nightModeRestartsTheMainScreenInTheNightTheme() {
		MainActivity1 day = launch(MainActivity1.class, null);
		RecyclerView list = myTab(day);
		// Switching the mode finishes the main screen and starts a new one in the night theme.
		tap(list, pos(list, "夜间模式"));
		assertTrue(day.isFinishing());
		MainActivity1 night = (MainActivity1) followStart();
		TypedValue bg = new TypedValue(), text = new TypedValue();
		night.getTheme().resolveAttribute(android.R.attr.windowBackground, bg, true);
		night.getTheme().resolveAttribute(android.R.attr.textColorPrimary, text, true);
		// windowBackground resolves to a color in bg.data; textColorPrimary resolves to a color
		// state list whose default color must reach a contrast of 4.5 against that background.
		assertEquals(night.getResources().getColor(R.color.list_backgroud_night), bg.data);
		assertTrue(ColorUtils.calculateContrast(night.getResources().getColorStateList(text.resourceId).getDefaultColor(), bg.data) >= 4.5);
		list = myTab(night);
		// Switching back clears the stored night flag and restarts with the day background.
		tap(list, pos(list, "日间模式"));
		assertFalse(SharedPreferenceManager.isNightMode(app()));
		Activity again = followStart();
		again.getTheme().resolveAttribute(android.R.attr.windowBackground, bg, true);
		assertEquals(again.getResources().getColor(R.color.list_backgroud), bg.data);
	}

	@Test
	public void otherSettingsChangeWhatTheReaderDoes() throws Exception {
		login();
		File tmp = KiteImageLoader.getDirectory(app(), "tmp");
		// A 20000-byte file in the image tmp directory makes the cache size nonzero.
		try (FileOutputStream out = new FileOutputStream(new File(tmp, "cached.png"))) {
			out.write(new byte[20000]);
		}
		MainActivity1 main = launch(MainActivity1.class, null);
		myTab(main);
		// Opens the settings screen from the main screen's menu.
		shadowOf(main).clickMenuItem(RightMenuBase.ID_MY_SETTING);
		Activity other = followStart();
		RecyclerView list = other.findViewById(R.id.recycler_view);
		TextView size = child(list, "清空缓存").findViewById(R.id.sub_title);
		// Waits until the size is shown in KB and not as zero.
		waitUntil("the cache size", () -> size.getText().toString().contains("KB") && !size.getText().toString().contains("(0KB)"));
		tap(list, pos(list, "清空缓存"));
		// File.list returns null if the directory no longer exists, which also counts as cleared.
		waitUntil("the cache cleared", () -> tmp.list() == null || tmp.list().length == 0);
		assertEquals(" (0KB)", size.getText().toString());

		SwitchCompat ext = child(list, "外部浏览器打开正文内链接").findViewById(R.id.switch_type);
		// Starts on; the first click turns it off, after which a link opens in ArticleUrlActivity,
		// and the second turns it on, sending an ACTION_VIEW intent for the link.
		assertTrue(ext.isChecked());
		ext.performClick();
		// Clears earlier intents, so the next one read comes from openBrowser.
		shadowOf(app()).clearNextStartedActivities();
		ArticleDetailLoader.openBrowser(other, "http://127.0.0.1/a", null);
		assertEquals(ArticleUrlActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		ext.performClick();
		ArticleDetailLoader.openBrowser(other, "http://127.0.0.1/a", null);
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/a", view.getDataString());

		Spinner font = child(list, "正文字号大小调整").findViewById(R.id.spinner);
		font.setSelection(4);
		settle(100);
		// The default font size at option 4 must be 10 larger than at option 0.
		int big = KiteUtils.getWebviewDefaultFontSize(false, other);
		font.setSelection(0);
		settle(100);
		assertEquals(10, big - KiteUtils.getWebviewDefaultFontSize(false, other));

		Spinner weekly = child(list, "一周拾遗提醒").findViewById(R.id.spinner);
		// Option 1 takes the weekly reminder out of the notification; option 0 puts it back.
		weekly.setSelection(1);
		settle(100);
		assertFalse(SharedPreferenceManager.isWeeklyInNotification(other));
		weekly.setSelection(0);
		settle(100);
		assertTrue(SharedPreferenceManager.isWeeklyInNotification(other));
	}
}
