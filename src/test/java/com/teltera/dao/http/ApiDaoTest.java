/*
 * Tests of the HTTP DAOs against the server started by AppTest: email login with the right and
 * wrong passwords, and paging of the newest-article list. The expected ids and counts follow the
 * server's seed articles, which it sorts newest first.
 */
package com.teltera.dao.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltera.core.ListCondition;
import com.teltera.core.UserInfo;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;

import org.junit.Test;

public class ApiDaoTest extends AppTest {

	@Test
	public void emailLoginAcceptsOnlyTheRightPassword() {
		DAOFactory.getUserInfoDao().removeUserInfo();
		// The server answers a wrong password with 邮箱或密码错误, and the test expects the DAO to carry
		// it as the error message.
		UserInfo wrong = DAOFactory.getAuthDAO().login(EMAIL, "wrong-password");
		assertFalse(wrong.isSuccess());
		assertEquals("邮箱或密码错误", wrong.getErrorMsg());

		UserInfo right = DAOFactory.getAuthDAO().login(EMAIL, PASSWORD);
		assertTrue(right.getErrorMsg(), right.isSuccess());
		assertTrue(right.isLogin());
		assertEquals("1001", right.getUid());
		assertEquals("tk-1001-demo", right.getToken());
	}

	/** The second page starts after the last article of the first, as the list screens ask for it. */
	@Test
	public void newestListPagesOnAfterTheLastArticle() {
		ArticleListCondition condition = new ArticleListCondition();
		condition.setType(ListCondition.TYPE_NEWEST);
		condition.setLimit(10);
		ArticleList first = DAOFactory.getArticleDAO().getRecArticles(condition, app());
		assertEquals(10, first.size());
		assertEquals("a27", first.gets().get(0).getId());
		assertTrue(first.hasNext());

		condition.setPn(1);
		// With a page number above 0 and a last article, the server starts right after that
		// article's index instead of at pn times size.
		condition.setLastArticle(first.gets().get(9));
		ArticleList second = DAOFactory.getArticleDAO().getRecArticles(condition, app());
		assertEquals(10, second.size());
		assertEquals("a18", second.gets().get(0).getId());
		assertEquals("a15", second.gets().get(9).getId());
		assertTrue(second.hasNext());
	}
}
