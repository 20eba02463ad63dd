/*
 * Lets the user pick a reading font size from a list dialog, stores the choice in shared
 * preferences and applies it to the detail screen's web view.
 */
package com.teltera.activity.article.post;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.article.details.BaseArticleDetailActivity;
import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

public class ArticleFontHandler {

	private static void handle(int which, final BaseArticleDetailActivity activity) {
		// List indexes start at 0 but stored sizes start at 1. Picking the third entry (which = 2)
		// stores 3, and the next dialog title shows the label for index 3 - 1 = 2.
		int fontSize = which + 1;
		SharedPreferenceManager.setFontSize(fontSize, activity);
		activity.updateFontSize(KiteUtils.getWebviewDefaultFontSize(false, fontSize));
	}

	public static void showAppShareDialog(final BaseArticleDetailActivity context) {

		int fontSize = SharedPreferenceManager.getFontSize(context);

		KiteUtils.showListDialog(context, R.array.font_sizes, "字体大小(当前是" + getCurrentFontName(fontSize - 1) + "):", new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
				handle(which, context);
			}
		});
	}

	private static String getCurrentFontName(int which) {
		switch (which) {
			case 0:
				return "最小";
			case 1:
				return "偏小";
			case 2:
				return "中等";
			case 3:
				return "偏大";
			case 4:
				return "最大";
			default:
				// Indexes outside 0 to 4, such as a stored size of 0 giving -1, fall back to the
				// label for 0.
				return "最小";
		}
	}

}
