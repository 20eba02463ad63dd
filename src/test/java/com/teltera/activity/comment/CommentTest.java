package com.teltera.activity.comment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.teltera.activity.article.details.ArticleMeizuDetailActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;
import com.teltera.util.Constants;

import org.junit.Test;

public class CommentTest extends AppTest {

	static ArticleMeizuDetailActivity reader(String id) {
		Article a = DAOFactory.getArticleDetailDAO().getArticleDetail(id, app());
		ArticleList l = new ArticleList();
		l.add(a);
		return launch(ArticleMeizuDetailActivity.class, new Intent().putExtra(Constants.INTENT_OBJECT_LIST, l)
				.putExtra(Constants.INTENT_POSITION, 0).putExtra(Constants.INTENT_SOURCE, a));
	}

	@Test
	public void readPostDelete() {
		login();
		ArticleMeizuDetailActivity reader = reader("a1");
		settle(1000);
		System.out.println("READER " + reader.getArticle().getCommentNum() + " " + texts(reader.getWindow().getDecorView()));
		assertTrue(clickMenu(reader.getWindow().getDecorView(), ArticleMeizuDetailActivity.ID_COMMENT));
		Activity list = followStart();
		waitUntil("comments", () -> shows(list, "终于不用再调线程池了。"));
		System.out.println("LIST " + texts(list.getWindow().getDecorView()));
		list.findViewById(R.id.fab).performClick();
		Activity post = followStart();
		((EditText) post.findViewById(R.id.editContent)).setText("新评论来了");
		clickMenu(post.getWindow().getDecorView(), RightMenuBase.ID_ARTICLE_FILTER);
		waitUntil("posted", post::isFinishing);
		System.out.println("POST " + shadowOf(post).getResultCode() + " " + shadowOf(post).getResultIntent());
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		settle(300);
		System.out.println("LIST " + texts(list.getWindow().getDecorView()));
	}
}
