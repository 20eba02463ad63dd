/*
 * Tests of model parsing and of the stored login, run against the server started by AppTest. They
 * cover comment lists and posted comments, the UserInfo round trip through UserInfoDaoImpl, and
 * fields kept as the server sent them. They also check which credentials the DAOs send in each
 * login state. Each test sets its own login state with removeUserInfo, saveUserInfo or the
 * inherited login().
 */
package com.teltera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.teltera.core.article.Article;
import com.teltera.core.comment.Comment;
import com.teltera.core.comment.CommentList;
import com.teltera.core.comment.CommentListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.property.UserInfoDaoImpl;
import com.teltera.test.AppTest;
import com.teltera.util.AppConfig;

import org.json.JSONObject;
import org.junit.Test;

public class ModelRulesTest extends AppTest {

	@Test
	public void commentsParseFromListItemsAndFromAnswers() {
		login();
		CommentListCondition condition = new CommentListCondition();
		condition.setId("a1");
		CommentList list = DAOFactory.getCommentDAO().getCommentList(condition);
		assertTrue(list.getErrorMsg(), list.isSuccess());
		// Index 0 is another user's comment and index 1 the demo user's own, as the list for a1 is
		// expected to come back.
		Comment other = list.gets().get(0), own = list.gets().get(1);
		assertEquals("pinning 的问题要注意。", own.getContent());
		assertEquals("演示用户", own.getUsername());
		assertTrue(own.canDelete() && own.hasAvatar());
		assertFalse(other.canDelete());
		// The timestamp must read as yyyy-MM-dd HH:mm with a year starting with 20; the message
		// shows the value when it does not.
		assertTrue(own.getTimestamp(), own.getTimestamp().matches("20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		Comment post = new Comment();
		post.setArticleId("a1");
		// The server trims parameters, so a single space counts as empty and the post is refused
		// with 评论内容不能为空.
		post.setContent(" ");
		Comment error = DAOFactory.getCommentDAO().postComment(post);
		assertFalse(error.isSuccess());
		assertEquals("评论内容不能为空", error.getErrorMsg());
		post.setContent("同意");
		Comment made = DAOFactory.getCommentDAO().postComment(post);
		assertTrue(made.getErrorMsg(), made.isSuccess());
		assertEquals("同意", made.getContent());
		assertTrue(made.canDelete());
	}

	@Test
	public void storedLoginIsReadBackByANewInstanceWithItsPassword() {
		UserInfo user = new UserInfo();
		user.setId(1);
		user.setEmail(EMAIL);
		user.setName("演示用户");
		user.setUid("1001");
		user.setToken("tk-1001-demo");
		// A password with a space, a colon and non-ASCII letters must survive storage unchanged,
		// and must not be stored as given under user.pwd.
		user.setPassword("密码 p@ss:wörd");
		user.setCreateTime(1500000000000L);
		new UserInfoDaoImpl(app()).saveUserInfo(user);
		assertNotEquals(user.getPassword(), AppConfig.getAppConfig(app()).get("user.pwd"));

		// A new UserInfoDaoImpl is made for each read, so the values come back from storage and
		// not from an instance.
		UserInfo back = new UserInfoDaoImpl(app()).getUserInfo();
		assertTrue(back.isLogin());
		assertEquals(user.getPassword(), back.getPassword());
		assertEquals(EMAIL, back.getEmail());
		assertEquals("tk-1001-demo", back.getToken());

		new UserInfoDaoImpl(app()).removeUserInfo();
		back = new UserInfoDaoImpl(app()).getUserInfo();
		assertTrue(back.isUnlogin());
		// After removal the read gives the logged-out user, with UNLOGIN_PASSWORD and a create
		// time of 0.
		assertEquals(UserInfo.UNLOGIN_PASSWORD, back.getPassword());
		assertEquals(0, back.getCreateTime());
	}

	@Test
	public void parsedFieldsKeepWhatTheServerSent() throws Exception {
		// Only version_tip is checked here; the other fields only need to parse.
		UpgradeInfo upgrade = new UpgradeInfo(new JSONObject(
				"{\"success\":true,\"version\":3,\"name\":\"1.2\",\"log\":\"修复\",\"version_tip\":\"请更新\"}"));
		assertEquals("请更新", upgrade.getVersionTip());

		Article article = new Article();
		article.setImg("https://img.example.org/a.png");
		assertEquals("https://img.example.org/a.png", article.getImg());
	}

	/** Logged out the DAOs send the anonymous pair, logged in uid:token, else email:password. */
	@Test
	public void basicHeaderNamesTheUser() {
		// Logged out, the request carries no user, so the server answers with 请先登录.
		DAOFactory.getUserInfoDao().removeUserInfo();
		assertEquals("请先登录", DAOFactory.getAuthDAO().getUserInfo().getErrorMsg());

		login();
		assertEquals("演示用户", DAOFactory.getAuthDAO().getUserInfo().getName());

		// The saved user has an email and password but no uid or token, so the email:password
		// header is the one sent.
		UserInfo byEmail = new UserInfo();
		byEmail.setId(1);
		byEmail.setEmail(EMAIL);
		byEmail.setName("");
		byEmail.setPassword(PASSWORD);
		DAOFactory.getUserInfoDao().removeUserInfo();
		DAOFactory.getUserInfoDao().saveUserInfo(byEmail);
		UserInfo me = DAOFactory.getAuthDAO().getUserInfo();
		assertTrue(me.getErrorMsg(), me.isSuccess());
		assertEquals("演示用户", me.getName());

		// Only the already-saved object is changed. The test expects the next request to use the
		// changed password and be refused with 访问被拒绝.
		byEmail.setPassword("wrong-password");
		me = DAOFactory.getAuthDAO().getUserInfo();
		assertFalse(me.isSuccess());
		assertEquals("访问被拒绝", me.getErrorMsg());
	}
}
