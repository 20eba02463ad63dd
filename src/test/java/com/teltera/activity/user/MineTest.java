/*
 * Robolectric tests of the screens reached from the 我的 tab and from settings: share-account
 * binding, the about page and its links, the feedback thread with its unread badge, and the
 * tip-jar order flow. Each test logs in, or saves a user directly through the DAOs. It then
 * launches an activity with the inherited helpers, drives taps, menus and dialogs, and runs the
 * main looper while background work finishes. The checks read texts collected from the view tree,
 * toasts and started intents. The tip-jar test also reads the server's order list through
 * reflection.
 */
package com.teltera.activity.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.MainActivityBase;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.setting.OtherSettingActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.wxapi.WXPayEntryActivity;
import com.teltera.dao.DAOFactory;
import com.umeng.fb1.NewFeedbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

import apiserver.ApiServer;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class MineTest extends UserScreens {

	@Test
	public void shareAccounts() {
		login();
		// The settings screen is launched directly. tapRow finds the row by its label, and
		// nextStarted waits until the app asks to start the next screen, then builds that screen
		// from the intent.
		tapRow(recycler(launch(OtherSettingActivity.class, null).getWindow().getDecorView()), "分享设置");
		RecyclerView list = nextStarted().findViewById(R.id.recycler_view);
		// The adapter is filled in the background, so its count is polled; five is the number of
		// share accounts this test expects to see listed.
		waitUntil("the five accounts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
		// Clicking the check box of row 0 binds the Sina Weibo account. The test then expects the
		// row to show the bound account name and ShareSDK to report the platform as valid.
		row(list, 0).findViewById(R.id.checked).performClick();
		waitUntil("the link", () -> texts(row(list, 0)).contains("reader_demo"));
		assertTrue(ShareSDK.getPlatform(app(), SinaWeibo.NAME).isValid());
		row(list, 1).findViewById(R.id.checked).performClick(); // no QQ空间 account
		// There is nothing to wait for here, so settle gives the failed authorisation 300 ms of
		// app time before the row is checked for 尚未授权.
		settle(300);
		assertTrue(texts(row(list, 1)).contains("尚未授权"));
		// A second click on the bound row unbinds it. The test checks the unbinding both in the
		// row text and in ShareSDK.
		row(list, 0).findViewById(R.id.checked).performClick();
		assertTrue(texts(row(list, 0)).contains("尚未授权"));
		assertFalse(ShareSDK.getPlatform(app(), SinaWeibo.NAME).isValid());
	}

	@Test
	public void about() {
		login();
		// The about list is then addressed by fixed positions 3 to 7, so a change in its row order
		// breaks these steps.
		tapRow(mine(launch(MainActivity1.class, null)), "关于我们");
		RecyclerView list = nextStarted().findViewById(R.id.recycler_view);
		assertTrue(texts(row(list, 3)).contains("版本: 1.0"));
		tapAt(list, 4);
		assertEquals("http://www.reader.example/", shadowOf(app()).getNextStartedActivity().getDataString());
		tapAt(list, 6);
		// The market link is not started directly: the started intent carries the market intent in
		// EXTRA_INTENT, as a chooser made by Intent.createChooser does.
		Intent market = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("market://details?id=" + app().getPackageName(), market.getDataString());
		tapAt(list, 5);
		assertTrue(dialogText().contains("分享到"));
		// Picking the first share target is expected to end in the 分享成功 toast.
		pickItem(0);
		assertEquals("分享成功", toast());
		tapAt(list, 7);
		// followStart launches the upgrade-log screen from the intent the tap left behind; its
		// records load in the background, hence the wait.
		Activity logs = followStart();
		waitUntil("the upgrade records", () -> shows(logs, "首个版本"));

		// The privacy link is on SocialLoginActivity, not on the about list. Its WebView is
		// checked for the URL last passed to it.
		click(launch(SocialLoginActivity.class, null), R.id.privacy_text);
		WebView page = followStart().findViewById(R.id.web_view);
		assertEquals("https://www.site.example/privacy", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void feedback() throws Exception {
		// Seeds the stored feedback thread with a user comment ten minutes old and a developer
		// reply stamped now, so the reply is the newest entry. commit writes synchronously, so the
		// data is in place before the activity reads it.
		app().getSharedPreferences("feedback_thread", Context.MODE_PRIVATE).edit().putString("comments", "[{content:'列表刷新太慢',type:'USER',createdAt:"
				+ (System.currentTimeMillis() - 600000) + "},{content:'下个版本就改',type:'DEV',createdAt:" + System.currentTimeMillis() + "}]").commit();
		// The flag is private and static, so reflection is needed. Being static, it keeps its
		// value for the rest of this JVM.
		Field cold = MainActivityBase.class.getDeclaredField("isStartOne");
		cold.setAccessible(true);
		cold.set(null, true); // a cold start, which looks for replies
		// Unlike the inherited login(), this saves the server's answer as it is, without copying
		// the password into it.
		DAOFactory.getUserInfoDao().saveUserInfo(DAOFactory.getAuthDAO().login("bob@example.com", "bob12345"));
		MainActivity1 main = launch(MainActivity1.class, null);
		// The badge text 1 on the bottom navigation stands for the unread developer reply.
		waitUntil("the 我的 badge", () -> texts(main.getBottomNavigation()).contains("1"));

		tapRow(mine(main), "意见反馈");
		FeedbackActivity thread = (FeedbackActivity) nextStarted();
		waitUntil("the reply", () -> shows(thread, "下个版本就改"));
		// Menu item 1 of the thread screen starts the entry screen for a result. The request is
		// read back so the entry screen can be built from the same intent.
		shadowOf(thread).clickMenuItem(1);
		ShadowActivity.IntentForResult write = shadowOf(thread).getNextStartedActivityForResult();
		// The entry screen is built apart from the thread screen, so its result is later handed to
		// the thread with receiveResult.
		NewFeedbackActivity refused = Robolectric.buildActivity(NewFeedbackActivity.class, write.intent).setup().get();
		((EditText) refused.findViewById(R.id.editContent)).setText("嗯");
		// Sending is the menu item with id RightMenuBase.ID_ARTICLE_FILTER; the one-character text
		// 嗯 is refused with the toast checked below.
		shadowOf(refused).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		assertEquals("反馈点正经内容吧", toast());
		// Going back after the refusal delivers its result to the thread. The stored thread must
		// then still lack 嗯.
		refused.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(thread).receiveResult(write.intent, shadowOf(refused).getResultCode(), shadowOf(refused).getResultIntent());
		assertFalse(app().getSharedPreferences("feedback_thread", Context.MODE_PRIVATE).getString("comments", "").contains("嗯"));
		NewFeedbackActivity entry = Robolectric.buildActivity(NewFeedbackActivity.class, write.intent).setup().get();
		((EditText) entry.findViewById(R.id.editContent)).setText("夜间模式下字太暗");
		// Back with unsent text asks whether to drop the entry. The negative button keeps the
		// screen open; the send item then finishes it.
		entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialogText().contains("确定要放弃此次反馈吗?"));
		press(DialogAction.NEGATIVE);
		assertFalse(entry.isFinishing());
		shadowOf(entry).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		assertTrue(entry.isFinishing());
		shadowOf(thread).receiveResult(write.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		waitUntil("the new entry", () -> shows(thread, "夜间模式下字太暗"));
		// A fresh MainActivity1 must no longer show the badge once the reply has been seen in the
		// thread.
		assertFalse(texts(launch(MainActivity1.class, null).getBottomNavigation()).contains("1"));
	}

	@Test
	public void tipJarSendsAnOrderThatStaysUnpaid() throws Exception {
		// orders is a package-private field of the ApiServer started by AppTest. It is read
		// through reflection to see exactly what the app sent.
		Field f = ApiServer.class.getDeclaredField("orders");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<JSONObject> orders = (List<JSONObject>) f.get(server);
		login();
		RecyclerView mine = mine(launch(MainActivity1.class, null));
		tapRow(mine, "鼓励一顿");
		assertTrue(dialogText().contains("请杯咖啡"));
		// Item 1 of the tip dialog creates one order, which the server records with type 1 and
		// paid false.
		pickItem(1);
		waitUntil("the order", () -> orders.size() == 1);
		assertEquals(1, orders.get(0).getInt("type"));
		assertFalse(orders.get(0).getBoolean("paid"));
		tapRow(mine, "鼓励一顿");
		// Item 3 only shows a message dialog and sends nothing, so the order count stays at one.
		pickItem(3);
		assertTrue(dialogText().contains("赏个煎饼就可以啦"));
		assertEquals(1, orders.size());

		// The pay answer is fed to WXPayEntryActivity.onResp by hand, as the WeChat SDK would call
		// it. A cancelled answer finishes the screen without the thanks dialog.
		PayResp answer = new PayResp();
		answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		WXPayEntryActivity pay = launch(WXPayEntryActivity.class, null);
		pay.onResp(answer);
		assertTrue(pay.isFinishing());
		assertFalse(dialogText().contains("吃饱了"));
		answer.errCode = BaseResp.ErrCode.ERR_OK; // a paid answer, made up here: the stand-in never pays
		launch(WXPayEntryActivity.class, null).onResp(answer);
		assertTrue(dialogText().contains("感谢支持，吃饱了"));
	}
}
