/*
 * Each show*Page method builds ShareParams for one platform and passes them to share(). The common
 * params carry the title, the link and the text, and each caller picks the text and image for its
 * platform; WeChat friends and moments use the same parameter set. On completion a toast is shown,
 * and when the content has an id the share is logged on the task executor with the type code the
 * caller passed.
 */
package com.teltera.activity.util;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.pocket.Pocket;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.youdao.YouDao;

import com.teltera.activity.article.post.ShareArticleListAdapter;
import com.teltera.core.ShareContent;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.HashMap;

/**
 * Shares one ShareContent through the ShareSDK platforms, each taking the fields it supports. A
 * completed share of an article is logged to the server with the share grid's id of the platform.
 */
public class ShareServiceBuilder {

	/**
	 * Moments is looked up by its ShareSDK platform name string, because no platform class for it
	 * is imported here.
	 */
	private static final String WECHAT_MOMENTS = "WechatMoments";

	protected Activity context;
	private final ShareContent shareContent;

	public ShareServiceBuilder(Activity context, ShareContent shareContent) {
		this.context = context;
		this.shareContent = shareContent;
		// ShareSDK is initialised here, before share() fetches any platform.
		KiteUtils.initShareSDK(context);
	}

	public void showSinaWeiboSharePage() {
		share(SinaWeibo.NAME, ShareArticleListAdapter.ID_WEIBO_SINA, params(shareContent.getSinaWeiboShareText(), shareContent.getSourceImg()));
	}

	public void showQzoneSharePage() {
		share(QZone.NAME, ShareArticleListAdapter.ID_QZONE, params(shareContent.getText(), shareContent.getSourceImg()));
	}

	public void showQQSharePage() {
		share(QQ.NAME, ShareArticleListAdapter.ID_QQ, params(shareContent.getText(), shareContent.getSourceImg()));
	}

	public void showWeixinSharePage() {
		share(Wechat.NAME, ShareArticleListAdapter.ID_WEIXIN, weixinParams());
	}

	public void showWeixinGroupSharePage() {
		share(WECHAT_MOMENTS, ShareArticleListAdapter.ID_WEIXIN_GROUP, weixinParams());
	}

	public void showEvernoteSharePage() {
		// Note apps get no image, because the image argument is null.
		share(Evernote.NAME, ShareArticleListAdapter.ID_EVERNOTE, params(getNoteText(), null));
	}

	public void showYoudaoSharePage() {
		share(YouDao.NAME, ShareArticleListAdapter.ID_YOUDAO, params(getNoteText(), null));
	}

	public void showPocketSharePage() {
		share(Pocket.NAME, ShareArticleListAdapter.ID_POCKET, params(shareContent.getTitle(), null));
	}

	public void copyLink() {
		KiteUtils.copyToBoard(context, shareContent.getUrl());
	}

	/**
	 * The platforms report through their listener, so no activity result needs handing on.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		KiteUtils.info("share onActivityResult resultCode=" + resultCode);
	}

	/**
	 * A null text falls back to getText(), but a null image is passed through as null.
	 */
	private Platform.ShareParams params(String text, String image) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareContent.getTitle());
		sp.setTitleUrl(shareContent.getUrl());
		sp.setUrl(shareContent.getUrl());
		sp.setText(text != null ? text : shareContent.getText());
		sp.setImageUrl(image);
		return sp;
	}

	private Platform.ShareParams weixinParams() {
		// The WeChat link replaces url only when present; title and titleUrl keep the general link
		// either way.
		Platform.ShareParams sp = params(shareContent.getWeixinSummary(), shareContent.getWeixinImage());
		if (shareContent.getWeixinUrl() != null) {
			sp.setUrl(shareContent.getWeixinUrl());
		}
		return sp;
	}

	/**
	 * Note apps get the article body as plain text followed by the link, or the short text when
	 * there is no body.
	 */
	private String getNoteText() {
		if (shareContent.getFullText() == null) {
			return null;
		}
		return KiteUtils.getEverNoteShareText(shareContent.getFullText()) + "\n" + shareContent.getUrl();
	}

	/**
	 * type is final so the listener can capture it; it is the share grid id later sent to
	 * logShare.
	 */
	private void share(String platformName, final int type, Platform.ShareParams sp) {
		Platform platform = ShareSDK.getPlatform(context, platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				KiteUtils.showShortToast(context, "分享成功");
				// Content without an id only gets the toast and is not logged.
				final String id = shareContent.getId();
				if (id != null) {
					// The log call runs on the task executor, so the DAO call stays off the
					// callback's thread.
					KiteUtils.getTaskExecutor().execute(new Runnable() {
						@Override
						public void run() {
							DAOFactory.getArticleDAO().logShare(id, type);
						}
					});
				}
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				KiteUtils.warn("share " + platform.getName(), throwable);
				KiteUtils.showShortToast(context, "分享失败");
			}

			// A cancelled share shows nothing and logs nothing.
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		platform.share(sp);
	}
}
