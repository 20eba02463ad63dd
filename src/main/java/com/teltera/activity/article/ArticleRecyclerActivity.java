/*
 * Hosts a single ArticleRecyclerFragment for a list type read from the launching intent, and
 * titles the screen by that type.
 */
package com.teltera.activity.article;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.article.fragment.ArticleRecyclerFragment;
import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.core.ListCondition;
import com.teltera.util.Constants;

public class ArticleRecyclerActivity extends BaseFragmentActionbarActivity {

	private int type;
	private boolean isOffline;

	/**
	 * Page flipping is on for every type except TYPE_LATE.
	 */
	@Override
	protected boolean hasFlip() {
		return type != ListCondition.TYPE_LATE;
	}

	@Override
	protected boolean needSlideBack() {

		return true;
	}

	@Override
	protected Fragment createFragment() {

		return ArticleRecyclerFragment.newInstance(this, type,isOffline);
	}

	/**
	 * type and isOffline are set before super.onCreate, so they are already in place whenever the
	 * base class calls createFragment or hasFlip.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A missing extra gives -1, which matches no case in getTitle and so yields an empty
		// title.
		type = getIntent().getIntExtra(Constants.INTENT_TYPE, -1);
		// Only the presence of INTENT_OFFLINE matters, not its value.
		if (getIntent().hasExtra(Constants.INTENT_OFFLINE)) {
			this.isOffline = true;
		}

		super.onCreate(savedInstanceState);

		setTopTitle(getTitle(type));
	}
	private String getTitle(int type) {

		if (type == ListCondition.TYPE_REC) {
			return "推荐文章";
		} else if (type == ListCondition.TYPE_HOT) {
			return "热门文章";
		} else if (type == ListCondition.TYPE_LATE) {
			return "我的待读";
		} else if (type == ListCondition.TYPE_LIKE) {
			return  "我的收藏";
		} else if (type == ListCondition.TYPE_HISTORY) {
			return "阅读历史";
		}
		return "";
	}
}
