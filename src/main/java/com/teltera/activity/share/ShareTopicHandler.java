/*
 * Builds the share content for a topic from the condition. The title and image come from the
 * condition's source, the URL from its source URL, and the text names the topic and includes that
 * link.
 */
package com.teltera.activity.share;

import android.app.Activity;

import com.teltera.core.ShareContent;
import com.teltera.core.topic.TopicArticleListCondition;

public class ShareTopicHandler extends BaseShareHandler{
	
	private TopicArticleListCondition condition;

	public ShareTopicHandler(Activity activity,TopicArticleListCondition condition) {
		super(activity);
		this.condition = condition;
	}

	@Override
	protected ShareContent buildShareContent() {
		ShareContent shareContent = new ShareContent();
		// The Sina text and the QQ text differ only in the via suffix added to this base text. The
		// generic text reuses the QQ variant.
		String text = "我正在使用推酷阅读主题《" + condition.getSource().getName() + "》，内容忒酷了，推荐你也看看！主题链接：" + condition.getSourceUrl();
		String sinaText = text + " (via @推酷网)";
		String qqText = text + " (via @tuicool)";
		shareContent.setTitle(condition.getSource().getName());
		shareContent.setQQWeiboShareText(qqText);
		shareContent.setText(qqText);
		shareContent.setSinaWeiboShareText(sinaText);
		shareContent.setSourceImg(condition.getSource().getImage());
		shareContent.setUrl(condition.getSourceUrl());
		return shareContent;
	}
	
}
