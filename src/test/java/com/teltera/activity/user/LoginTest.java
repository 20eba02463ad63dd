/*
 * Covers email login and logout, social login, email sign-up up to the first follows, and the
 * field checks of the login and sign-up forms, driving each screen through nextStarted and the
 * test server. Sign-up goes from the info form to the confirmation screen, which moves on only
 * once the confirm URL has been fetched. It then goes to topic and site picking, where pick taps
 * grid cells and collects their ids so the test can check that all were followed. The field checks
 * feed each bad input to one form and compare the refusal toast.
 */
package com.teltera.activity.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.home.UserInfoActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class LoginTest extends UserScreens {

	/** Taps cells [from, to) of the sign-up grid and answers their ids. */
	static Set<String> pick(Activity a, int from, int to) {
		GridView grid = a.findViewById(R.id.gridview);
		// Waiting for at least `to` items makes every index up to to - 1 valid.
		waitUntil("the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= to);
		Set<String> ids = new HashSet<>();
		for (int i = from; i < to; i++) {
			// getView with a null convertView builds a fresh cell for position i, and clicking it
			// runs whatever click listener the adapter put on that cell.
			grid.getAdapter().getView(i, null, grid).performClick();
			ids.add(((Source) grid.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	@Test
	public void emailLoginAndLogout() {
		login();
		tapAt(mine(launch(MainActivity1.class, null)), 1);
		// On the user page this menu item asks to confirm the logout.
		shadowOf(nextStarted()).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		assertTrue(dialogText().contains("确定要注销吗?"));
		press(DialogAction.POSITIVE);
		assertFalse(DAOFactory.isLogin());

		tapAt(mine((MainActivity1) nextStarted()), 1);
		SocialLoginActivity login = (SocialLoginActivity) nextStarted();
		// After logout, the login form still shows the account's email.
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
		// The qq login fails and shows the tip starting with 认证失败; the weibo login below then
		// hides it again.
		waitUntil("the failure tip", () -> tip.getVisibility() == View.VISIBLE);
		assertTrue(tip.getText().toString().startsWith("认证失败"));
		assertFalse(DAOFactory.isLogin());

		click(login, R.id.weibo_login);
		assertTrue(nextStarted() instanceof SignupTopicActivity);
		assertEquals("reader_demo", DAOFactory.getUserInfoDao().getUserInfo().getWeiboName());
		assertEquals(View.GONE, tip.getVisibility());
	}

	@Test
	public void signUpByEmail() throws Exception {
		DAOFactory.getUserInfoDao().removeUserInfo();
		shadowOf(launch(SocialLoginActivity.class, null)).clickMenuItem(RightMenuBase.ID_REGISTER);
		SignupInfoActivity info = (SignupInfoActivity) nextStarted();
		AutoCompleteTextView email = info.findViewById(R.id.editUsername);
		email.setText("newbie@");
		// Typing up to the @ offers domain completions, the second being qq.com.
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
		// String.valueOf turns a null toast into "null", so the wait keeps polling instead of
		// throwing.
		waitUntil("the unconfirmed toast", () -> String.valueOf(toast()).contains("邮箱尚未验证"));
		// Fetching the URL does what opening the mail's link would, after which next moves on.
		try (InputStream in = new URL(server.baseUrl() + "/signup/confirm?email=newbie@qq.com").openStream()) {
			in.read(); // the link of the confirmation mail
		}
		click(result, R.id.next);

		SignupTopicActivity topics = (SignupTopicActivity) nextStarted();
		assertEquals("newbie@qq.com", DAOFactory.getUserInfoDao().getUserInfo().getEmail());
		Set<String> picked = pick(topics, 0, 4);
		shadowOf(topics).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		// Four topics are refused; tapping only cell 4 next brings the count to five.
		assertEquals("请至少订阅5个主题！", toast());
		picked.addAll(pick(topics, 4, 5));
		shadowOf(topics).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		SignupSiteActivity sites = (SignupSiteActivity) nextStarted();
		picked.addAll(pick(sites, 0, 1));
		shadowOf(sites).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		Activity home = nextStarted();
		assertTrue(home instanceof MainActivity1);
		assertEquals("1", home.getIntent().getStringExtra("new_user"));
		Set<String> mine = new HashSet<>();
		for (Source s : DAOFactory.getTopicDAO().getMySourceList(true, app()).gets())
			mine.add(s.getId());
		for (Source s : DAOFactory.getSiteDAO().getMySourceList(true, app()).gets())
			mine.add(s.getId());
		// Every picked topic and site must be among the user's follows, read from both DAOs.
		assertTrue(mine.containsAll(picked));
	}

	@Test
	public void fieldChecksRefuseWithTheirMessages() {
		DAOFactory.getUserInfoDao().removeUserInfo();
		SocialLoginActivity login = launch(SocialLoginActivity.class, null);
		type(login, R.id.editTextpass, "abc");
		click(login, R.id.buttonlogin);
		assertTrue(dialogText().contains("密码长度无效"));

		SignupInfoActivity info = launch(SignupInfoActivity.class, null);
		// The passwords of 5 and 15 characters fall outside the allowed length on either side, and
		// the 17-character name is too long.
		for (String c : new String[] {"a@qq.com|secret1|secret1|新读者|来个正经的邮箱地址吧", "reader@example.com|secret1|secret1|新读者|请使用提示中支持的邮箱提供商",
				"reader@qq.com|12345|12345|新读者|密码长度不符合要求", "reader@qq.com|123456789012345|123456789012345|新读者|密码长度不符合要求",
				"reader@qq.com|secret1|secret2|新读者|两次密码不一致", "reader@qq.com|secret1|secret1|新|用户名太短",
				"reader@qq.com|secret1|secret1|一二三四五六七八九十一二三四五六七|用户名太长"}) {
			// Each case is email|password|again|name|expected toast; split takes a regex, so the
			// bar is escaped.
			String[] f = c.split("\\|");
			type(info, R.id.editUsername, f[0]);
			type(info, R.id.editPassword, f[1]);
			type(info, R.id.editPasswordAgain, f[2]);
			type(info, R.id.editName, f[3]);
			click(info, R.id.btnNext);
			// The case string is the failure message, naming the input that broke.
			assertEquals(c, f[4], toast());
		}

		// signed in already: the next step comes at once, with no checks of the (locked) fields
		login();
		info = launch(SignupInfoActivity.class, null);
		assertFalse(info.findViewById(R.id.editUsername).isEnabled());
		// Clearing toasts and started activities first makes the null toast and the next start
		// belong to this click alone.
		ShadowToast.reset();
		shadowOf(app()).clearNextStartedActivities();
		click(info, R.id.btnNext);
		assertTrue(nextStarted() instanceof SignupTopicActivity);
		assertNull(toast());
	}
}
