package com.teltera.activity.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.MainActivityBase;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.setting.OtherSettingActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.wxapi.WXPayEntryActivity;
import com.teltera.core.UserInfo;
import com.teltera.test.AppTest;
import com.umeng.fb1.NewFeedbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import apiserver.ApiServer;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class MineTest extends AppTest {

	/** Taps the row, after the double-tap window of any tap before. */
	static void tapAt(RecyclerView list, int pos) {
		row(list, pos);
		settle(400);
		tap(list, pos);
	}

	static View row(RecyclerView list, int pos) {
		list.scrollToPosition(pos);
		settle(100);
		return list.findViewHolderForAdapterPosition(pos).itemView;
	}

	/** Taps the row of the list that shows the label. */
	static void tapRow(RecyclerView list, String label) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			if (texts(row(list, i)).contains(label)) {
				tapAt(list, i);
				return;
			}
		fail("no row " + label);
	}

	static RecyclerView mine(MainActivity1 main) {
		main.onTabSelected0(4);
		settle(500);
		return main.findViewById(R.id.content_frame).findViewById(R.id.recycler_view);
	}

	static void pickItem(int i) {
		android.widget.ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
		settle(100);
	}

	@Test
	public void shareAccounts() {
		login();
		OtherSettingActivity other = launch(OtherSettingActivity.class, null);
		tapRow(other.findViewById(R.id.recycler_view), "分享设置");
		Activity auth = nextStarted();
		RecyclerView list = auth.findViewById(R.id.recycler_view);
		waitUntil("the five accounts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
		((CheckBox) row(list, 0).findViewById(R.id.checked)).performClick();
		waitUntil("the link", () -> texts(row(list, 0)).contains("reader_demo"));
		assertTrue(ShareSDK.getPlatform(app(), SinaWeibo.NAME).isValid());
		((CheckBox) row(list, 1).findViewById(R.id.checked)).performClick();
		settle(300);
		assertTrue(texts(row(list, 1)).contains("尚未授权"));
		((CheckBox) row(list, 0).findViewById(R.id.checked)).performClick();
		assertTrue(texts(row(list, 0)).contains("尚未授权"));
		assertFalse(ShareSDK.getPlatform(app(), SinaWeibo.NAME).isValid());
	}

	@Test
	public void about() {
		login();
		MainActivity1 main = launch(MainActivity1.class, null);
		tapRow(mine(main), "关于我们");
		AboutActivity about = (AboutActivity) nextStarted();
		RecyclerView list = about.findViewById(R.id.recycler_view);
		assertTrue(texts(row(list, 3)).contains("版本: 1.0"));
		tapAt(list, 4);
		Intent web = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.reader.example/", web.getDataString());
		org.robolectric.shadows.ShadowLog.stream = System.out;
		View r6 = row(list, 6);
		System.out.println("ROW6 " + texts(r6) + " " + list.getAdapter().getItemCount() + " top=" + r6.getTop() + " h=" + r6.getHeight() + " lh=" + list.getHeight());
		System.out.println("STARTED " + shadowOf(app()).peekNextStartedActivity() + " / " + shadowOf(about).peekNextStartedActivity());
		tapAt(list, 6);
		System.out.println("STARTED2 " + shadowOf(app()).peekNextStartedActivity() + " / " + shadowOf(about).peekNextStartedActivity());
		Intent market = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("market://details?id=" + app().getPackageName(), market.getDataString());
		tapAt(list, 5);
		assertTrue(dialogText().contains("分享到"));
		pickItem(0);
		assertEquals("分享成功", toast());

		SocialLoginActivity login = launch(SocialLoginActivity.class, null);
		login.findViewById(R.id.privacy_text).performClick();
		PrivacyActivity privacy = (PrivacyActivity) followStart();
		assertEquals("https://www.site.example/privacy", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void feedback() throws Exception {
		long now = System.currentTimeMillis();
		app().getSharedPreferences("feedback_thread", Context.MODE_PRIVATE).edit().putString("comments",
				"[{content:'列表刷新太慢',type:'USER',createdAt:" + (now - 600000) + "},{content:'下个版本就改',type:'DEV',createdAt:" + now + "}]").commit();
		Field cold = MainActivityBase.class.getDeclaredField("isStartOne");
		cold.setAccessible(true);
		cold.set(null, true);
		login();
		UserInfo.notificationNum = 0;
		MainActivity1 main = launch(MainActivity1.class, null);
		settle(2000);
		System.out.println("BADGE " + UserInfo.feedbackNum + " " + UserInfo.notificationNum + " " + texts(main.getBottomNavigation()));
		waitUntil("the 我的 badge", () -> texts(main.getBottomNavigation()).contains("1"));

		tapRow(mine(main), "意见反馈");
		FeedbackActivity thread = (FeedbackActivity) nextStarted();
		waitUntil("the reply", () -> shows(thread, "下个版本就改"));
		shadowOf(thread).clickMenuItem(1);
		ShadowActivity.IntentForResult write = shadowOf(thread).getNextStartedActivityForResult();
		NewFeedbackActivity entry = Robolectric.buildActivity(NewFeedbackActivity.class, write.intent).setup().get();
		((EditText) entry.findViewById(R.id.editContent)).setText("夜间模式下字太暗");
		entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialogText().contains("确定要放弃此次反馈吗?"));
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
		assertFalse(entry.isFinishing());
		shadowOf(entry).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		assertTrue(entry.isFinishing());
		shadowOf(thread).receiveResult(write.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		waitUntil("the new entry", () -> shows(thread, "夜间模式下字太暗"));

		MainActivity1 back = Robolectric.buildActivity(MainActivity1.class).setup().get();
		settle(200);
		assertFalse(texts(back.getBottomNavigation()).contains("1"));
	}

	@Test
	public void tipJarSendsAnOrderThatStaysUnpaid() throws Exception {
		Field f = ApiServer.class.getDeclaredField("orders");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<JSONObject> orders = (List<JSONObject>) f.get(server);
		login();
		MainActivity1 main = launch(MainActivity1.class, null);
		tapRow(mine(main), "鼓励一顿");
		assertTrue(dialogText().contains("请杯咖啡"));
		pickItem(1);
		waitUntil("the order", () -> orders.size() == 1);
		assertEquals(1, orders.get(0).getInt("type"));
		assertFalse(orders.get(0).getBoolean("paid"));
		tapRow(mine(main), "鼓励一顿");
		pickItem(3);
		assertTrue(dialogText().contains("赏个煎饼就可以啦"));
		assertEquals(1, orders.size());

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
