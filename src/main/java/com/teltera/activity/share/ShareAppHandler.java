/*
 * Supplies fixed app-promotion content to the base handler's share dialog: a title, a text per
 * platform, two images and a link, none of it taken from runtime input.
 */
package com.teltera.activity.share;

import android.app.Activity;

import com.teltera.core.ShareContent;

public class ShareAppHandler extends BaseShareHandler
{
	public ShareAppHandler(Activity context)
	{
		super(context);
	}
	
	@Override
	protected ShareContent buildShareContent()
	{
		ShareContent shareContent = new ShareContent();
		// The Sina Weibo text differs from the other text only in its trailing via mention. The QQ
		// Weibo text and the generic text reuse the same string.
		String sina_weibo_text = "阅客APP是专为IT人打造的个性化科技阅读应用，海量内容，智能推荐，值得你下载使用！http://www.yueke.example/app (via @阅客网)";
		String other_text = "阅客APP是专为IT人打造的个性化科技阅读应用，海量内容，智能推荐，值得你下载使用！http://www.yueke.example/app (via @yueke)";
		shareContent.setTitle("阅客APP，分享给你一个极致专业的科技阅读应用");
		shareContent.setWeixinSummary("专为IT人打造的个性化科技阅读应用，海量内容，智能推荐，值得你下载使用。");
		shareContent.setQQWeiboShareText(other_text);
		shareContent.setText(other_text);
		shareContent.setSinaWeiboShareText(sina_weibo_text);
		shareContent.setWeixinImage("http://static0.yueke.example/images/logo2.jpg");
		shareContent.setSourceImg("http://static0.yueke.example/images/share_mobile.png");
		shareContent.setUrl("http://www.yueke.example/app");
		
		return shareContent;
	}
	
	
}
