package com.teltera.activity.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.home.UserInfoActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class LoginTest extends AppTest {

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle(100);
	}

	static void tapProfile(MainActivity1 main) {
		main.onTabSelected0(4);
		settle(500);
		tap((RecyclerView) main.findViewById(R.id.content_frame).findViewById(R.id.recycler_view), 1);
	}

	/** Taps cells [from, to) of the sign-up grid and answers their ids. */
	static Set<String> pick(Activity a, int from, int to) {
		GridView grid = a.findViewById(R.id.gridview);
		waitUntil("the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= to);
		Set<String> ids = new HashSet<>();
		for (int i = from; i < to; i++) {
			grid.getAdapter().getView(i, null, grid).performClick();
			ids.add(((Source) grid.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	@Test
	public void emailLoginAndLogout() {
		login();
		tapProfile(launch(MainActivity1.class, null));
		UserInfoActivity info = (UserInfoActivity) nextStarted();
		shadowOf(info).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		assertTrue(dialogText().contains("确定要注销吗?"));
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertFalse(DAOFactory.isLogin());

		tapProfile((MainActivity1) nextStarted());
		SocialLoginActivity login = (SocialLoginActivity) nextStarted();
		assertEquals(EMAIL, ((TextView) login.findViewById(R.id.editTextuseremail)).getText().toString());
		type(login, R.id.editTextpass, "wrong-password");
		click(login, R.id.buttonlogin);
		waitUntil("the server's error", () -> dialogText().contains("邮箱或密码错误"));
		assertFalse(DAOFactory.isLogin());

		type(login, R.id.editTextpass, PASSWORD);
		click(login, R.id.buttonlogin);
		Activity home = nextStarted();
		assertTrue(home instanceof MainActivity1);
		assertEquals(2, home.getIntent().getIntExtra("login", 0));
		assertEquals("tk-1001-demo", DAOFactory.getUserInfoDao().getUserInfo().getToken());
	}

	@Test
	public void socialLogin() {
		DAOFactory.getUserInfoDao().removeUserInfo();
		SocialLoginActivity login = launch(SocialLoginActivity.class, null);
		TextView tip = login.findViewById(R.id.error_tip);
		click(login, R.id.qq_login);
		waitUntil("the failure tip", () -> tip.getVisibility() == View.VISIBLE);
		assertTrue(tip.getText().toString().startsWith("认证失败"));
		assertFalse(DAOFactory.isLogin());

		click(login, R.id.weibo_login);
		assertTrue(nextStarted() instanceof SignupTopicActivity);
		assertTrue(DAOFactory.isLogin());
		assertEquals("reader_demo", DAOFactory.getUserInfoDao().getUserInfo().getWeiboName());
		assertEquals(View.GONE, tip.getVisibility());
	}

	@Test
	public void signUpByEmail() throws Exception {
		DAOFactory.getUserInfoDao().removeUserInfo();
		SocialLoginActivity login = launch(SocialLoginActivity.class, null);
		shadowOf(login).clickMenuItem(RightMenuBase.ID_REGISTER);
		SignupInfoActivity info = (SignupInfoActivity) nextStarted();
		AutoCompleteTextView email = info.findViewById(R.id.editUsername);
		email.setText("newbie@");
		assertEquals("newbie@qq.com", email.getAdapter().getItem(1));
		email.setText("newbie@qq.com");
		type(info, R.id.editPassword, "secret1");
		type(info, R.id.editPasswordAgain, "secret1");
		type(info, R.id.editName, "新读者");
		click(info, R.id.btnNext);

		SignupInfoResultActivity result = (SignupInfoResultActivity) nextStarted();
		click(result, R.id.resend);
		waitUntil("the resend tip", () -> dialogText().contains("已重新发送验证邮件"));
		click(result, R.id.next);
		waitUntil("the unconfirmed toast", () -> String.valueOf(toast()).contains("邮箱尚未验证"));
		try (InputStream in = new URL(server.baseUrl() + "/signup/confirm?email=newbie@qq.com").openStream()) {
			in.read();
		}
		click(result, R.id.next);

		SignupTopicActivity topics = (SignupTopicActivity) nextStarted();
		assertEquals("newbie@qq.com", DAOFactory.getUserInfoDao().getUserInfo().getEmail());
		Set<String> topicIds = pick(topics, 0, 4);
		shadowOf(topics).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		assertEquals("请至少订阅5个主题！", toast());
		topicIds.addAll(pick(topics, 4, 5));
		shadowOf(topics).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		SignupSiteActivity sites = (SignupSiteActivity) nextStarted();
		Set<String> siteIds = pick(sites, 0, 1);
		shadowOf(sites).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		Activity home = nextStarted();
		assertTrue(home instanceof MainActivity1);
		assertEquals("1", home.getIntent().getStringExtra("new_user"));
		Set<String> mine = new HashSet<>();
		for (Source s : DAOFactory.getTopicDAO().getMySourceList(true, app()).gets())
			mine.add(s.getId());
		for (Source s : DAOFactory.getSiteDAO().getMySourceList(true, app()).gets())
			mine.add(s.getId());
		assertTrue(mine.toString(), mine.containsAll(topicIds) && mine.containsAll(siteIds));
	}

	@Test
	public void fieldChecksRefuseWithTheirMessages() {
		DAOFactory.getUserInfoDao().removeUserInfo();
		SocialLoginActivity login = launch(SocialLoginActivity.class, null);
		type(login, R.id.editTextpass, "abc");
		click(login, R.id.buttonlogin);
		assertTrue(dialogText().contains("密码长度无效"));

		SignupInfoActivity info = launch(SignupInfoActivity.class, null);
		String[][] cases = {{"a@qq.com", "secret1", "secret1", "新读者", "来个正经的邮箱地址吧"},
				{"reader@example.com", "secret1", "secret1", "新读者", "请使用提示中支持的邮箱提供商"},
				{"reader@qq.com", "12345", "12345", "新读者", "密码长度不符合要求"},
				{"reader@qq.com", "123456789012345", "123456789012345", "新读者", "密码长度不符合要求"},
				{"reader@qq.com", "secret1", "secret2", "新读者", "两次密码不一致"},
				{"reader@qq.com", "secret1", "secret1", "新", "用户名太短"},
				{"reader@qq.com", "secret1", "secret1", "一二三四五六七八九十一二三四五六七", "用户名太长"}};
		for (String[] c : cases) {
			type(info, R.id.editUsername, c[0]);
			type(info, R.id.editPassword, c[1]);
			type(info, R.id.editPasswordAgain, c[2]);
			type(info, R.id.editName, c[3]);
			click(info, R.id.btnNext);
			assertEquals(c[0] + "/" + c[1], c[4], toast());
		}

		// signed in already: the next step comes straight away, with no checks of the empty fields
		login();
		info = launch(SignupInfoActivity.class, null);
		assertFalse(info.findViewById(R.id.editUsername).isEnabled());
		ShadowToast.reset();
		shadowOf(app()).clearNextStartedActivities();
		click(info, R.id.btnNext);
		assertTrue(nextStarted() instanceof SignupTopicActivity);
		assertNull(toast());
	}
}
