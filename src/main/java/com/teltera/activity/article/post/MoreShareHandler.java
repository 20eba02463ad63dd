/*
 * Shares an article through the system chooser. It builds one explicit ACTION_SEND text intent for
 * each installed app, and the text of each intent depends on the app's package name. handle asks
 * the package manager for every activity that accepts text/plain sends and keeps the first
 * activity of each package. getShareIntent then sets the text or rejects the app. The first
 * accepted intent becomes the chooser's target, and the rest are offered as extra initial intents.
 */
package com.teltera.activity.article.post;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.teltera.activity.article.details.BaseArticleDetailActivity;
import com.teltera.core.article.Article;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoreShareHandler extends BaseArticleHandler {

	/**
	 * ShareArticleListAdapter also checks for this package name to decide whether to show its QQ
	 * tile.
	 */
	public static String SHARE_QQ_PACKAGE_NAME = "com.tencent.mobileqq";

	private Article article;

	public MoreShareHandler(BaseArticleDetailActivity activity) {
		this.activity = activity;
	}

	private static String getFullText(Article article) {
		return KiteUtils.getFullShareText(article.getTitle(), article.getContent(), article.getId());
	}

	private static String getMobileTitleText(Article article) {
		// This link differs from getTitleText only by the extra /m/ path segment.
		return article.getTitle() + " http://www.reader.example/m/articles/" + article.getId();
	}

	public static Intent getShareIntent(Article article, ResolveInfo ri, List<Intent> intentList) {
		String packageName = ri.activityInfo.packageName;
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());

		// Setting both the package and the class sends the intent to exactly the resolved activity
		// instead of letting the system pick a handler.
		intent.setPackage(packageName);
		intent.setClassName(packageName, ri.activityInfo.name);

		// Checks run in this order, so a package that matches several groups gets the first
		// group's text. A package containing both com.tencent and note reaches isFullTextPackage
		// through note before isNormalPackage is tried.
		if (isMobileTextPackage(packageName)) {
			intent.putExtra(android.content.Intent.EXTRA_TEXT, getMobileTitleText(article));
			if (intentList != null) {
				intentList.add(intent);
			}
			return intent;
		} else if (isFullTextPackage(packageName)) {
			intent.putExtra(android.content.Intent.EXTRA_TEXT, getFullText(article));
			if (intentList != null) {
				intentList.add(intent);
			}
			return intent;
		} else if (isNormalPackage(packageName)) {
			intent.putExtra(android.content.Intent.EXTRA_TEXT, getTitleText(article));
			if (intentList != null) {
				intentList.add(intent);
			}
			return intent;
		} else {
			// Apps in none of the groups get no intent, and handle leaves them out of the chooser.
			return null;
		}
	}

	private static String getTitleText(Article article) {
		return article.getTitle() + " http://www.reader.example/articles/" + article.getId();
	}

	private static boolean isFullTextPackage(String packageName) {
		return packageName.contains("evernot") || packageName.contains("note") || packageName.contains("mail") || packageName.contains("readitlater")
				|| packageName.contains("instapaper") || packageName.contains("raindrop") || packageName.equals("com.readability");
	}

	private static boolean isMobileTextPackage(String packageName) {
		return packageName.contains("cn.wiz.");
	}

	private static boolean isNormalPackage(String packageName) {
		return packageName.equals("com.android.mms") || packageName.equals("com.sina.weibo") || packageName.equals("im.yixin")
				|| packageName.equals("com.tencent.mm") || packageName.equals(SHARE_QQ_PACKAGE_NAME) || packageName.equals("com.douban.shuo")
				|| packageName.equals("message") || packageName.contains("com.tencent") || packageName.equals("com.alibaba.android.babylon")
				|| packageName.contains("com.renren.") || packageName.contains("com.qzone") || packageName.contains("com.twitter.")
				|| packageName.contains("com.facebook.") || packageName.contains("fuubo");
	}

	public static void sendShare(Article article, ResolveInfo ri, Activity activity) {
		activity.startActivity(getShareIntent(article, ri, null));
	}

	public void handle() {

		article = activity.getArticle();

		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, 0);

		Set<String> hasPackageName = new HashSet<String>();
		if (!resInfo.isEmpty()) {
			for (ResolveInfo ri : resInfo) {

				String packageName = ri.activityInfo.packageName;
				// An app that exposes several send activities would otherwise appear once for each
				// activity, so only the first resolved activity of each package is used.
				if (!hasPackageName.contains(packageName)) {

					KiteUtils.info("packageName=" + packageName);

					getShareIntent(article, ri, targetedShareIntents);

					hasPackageName.add(packageName);
				}
			}

		}

		if (targetedShareIntents.size() > 0) {
			// createChooser needs one base intent. The first intent is removed from the list so it
			// does not also appear among the initial intents.
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "分享到");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
			activity.startActivity(chooserIntent);
		} else {
			KiteUtils.showShortToast(activity, "没有可用的分享应用");
		}
	}

}
