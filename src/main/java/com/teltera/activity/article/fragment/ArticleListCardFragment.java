/*
 * Sets up a card-style article list fragment from a category id and a type. newInstance writes
 * both values into the condition and into the argument Bundle. onCreateView reads them back from
 * the arguments before calling init(), so the fragment can be rebuilt from its arguments alone.
 * initCondition only acts while objectList is null, so when newInstance has already run, the call
 * from onCreateView changes nothing.
 */
package com.teltera.activity.article.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.util.KiteUtils;

public class ArticleListCardFragment extends BaseArticleListFragment {
	@Override
	public int getToastViewGroupId() {
		// Rec or hot lists that are not offline show their toasts over the tab layout. Every other
		// case, including a null condition, uses the content frame.
		return condition != null && condition.isRecOrHotType()
				&& !condition.isOffline() ? R.id.tab_layout
				: R.id.content_frame;
	}

	public static ArticleListCardFragment newInstance(int cid, int type,
			BaseActionbarActivity activity) {
		ArticleListCardFragment f = new ArticleListCardFragment();
		f.setActivity(activity);
		f.initCondition(cid, type);
		Bundle args = new Bundle();
		args.putInt("cat", cid);
		args.putInt("type", type);
		f.setArguments(args);
		KiteUtils.info("create ArticleListCardFragment cat=" + cid + " type="
				+ type);
		return f;
	}

	public void initCondition(int cid, int type) {
		if (objectList == null) {
			condition = new ArticleListCondition();
			objectList = new ArticleList();
			// The CAT_REC category ignores the passed type, forces TYPE_REC and leaves the cid
			// unset. Any other cid is stored together with its type, and a positive cid, e.g. 5,
			// also marks the list as filtered.
			if (cid != ListCondition.CAT_REC) {
				condition.setCid(cid);
				if (cid > 0) {
					condition.setFiltered(true);
				}
				condition.setType(type);
			} else {
				condition.setType(ListCondition.TYPE_REC);
			}
			// This check comes after the type is set because isLateType reads it.
			if (condition.isLateType()) {
				condition.setLimit(ArticleList.LATE_ARTICLE_THRESHOLD);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initCondition(getArguments().getInt("cat"), getArguments().getInt(
				"type"));
		init();
		// If layout is still attached to an earlier parent, it is detached first, since Android
		// refuses to add a view that already has a parent.
		ViewGroup parent = (ViewGroup) layout.getParent();
		if (parent != null) {
			parent.removeView(layout);
		}
		return layout;
	}

	@Override
	public int getLayout() {
		return R.layout.list;
	}

}
