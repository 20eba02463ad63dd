/*
 * Progress and empty-result layout for comment lists that ignores the supplied tip and always
 * shows a fixed no-comments message through the base layout.
 */
package com.teltera.activity.comment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.teltera.activity.util.ProgressEmptyResultLayout;

public class CommentProgressEmptyResultLayout extends
		ProgressEmptyResultLayout {

	public CommentProgressEmptyResultLayout(Activity activity,
                                            View.OnClickListener refreshListener) {
		super(activity, refreshListener);
	}

	@Override
	public boolean showEmptyResult(Context context, String tip) {
		return super.showEmptyResult(context, "暂无评论");
	}

}
