/*
 * Shows the weekly list screen, with the base list fragment told to load data and to refresh on
 * first display. loadData runs a ListLoadTaskImpl on the shared task executor, and
 * getRemoteObjectList fetches the weekly items from the weekly DAO. createAdapter binds the
 * helper's object list to a WeeklyListAdapter, and tapping a row opens WeeklyArticleListActivity
 * with the chosen Source.
 */
package com.teltera.activity.weekly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.teltera.activity.AppContext;
import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

public class WeeklyListFragment extends BaseListFragment2 {

	/**
	 * Factory that attaches the hosting activity and an empty argument bundle to the new fragment.
	 */
	public static WeeklyListFragment newInstance(BaseActionbarActivity ac) {
		WeeklyListFragment fragment = new WeeklyListFragment();

		fragment.setActivity(ac);
		fragment.setArguments(new Bundle());

		return fragment;
	}

	@Override
	protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
		return new WeeklyEmptyResultLayout(layout, this
				.createEmptyLayoutOnClickListener());
	}

	@Override
	protected boolean needLoadData() {
		return true;
	}

	@Override
	protected boolean needFistRefreshLoad() {
		return true;
	}

	@Override
	public int getLayout() {
		return R.layout.list;
	}

	@Override
	public void loadData() {
		ListLoadTaskImpl task = new ListLoadTaskImpl(this);
		task.executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	@Override
	public ListCondition createListCondition() {
		return new ArticleListCondition();
	}

	@Override
	public void clickDetailItem(ListView l, View v, int position, long id) {
		// The clicked list position is decremented before the object lookup, so a click at
		// position 1 opens object 0.
		position = position - 1;
		KiteUtils.info("clickDetailItem pos=" + position);

		Intent intent = new Intent();
		Source item = (Source) this.getObject(position);
		// The Source is prepared with buildWeeklyName before it is put into the intent as the
		// INTENT_SOURCE extra.
		item.buildWeeklyName();
		intent.setClass(getActivity0(), WeeklyArticleListActivity.class);
		intent.putExtra(Constants.INTENT_SOURCE, item);
		KiteUtils.startActivity(intent, this.getActivity0());
	}

	public BaseObjectList getRemoteObjectList(ListCondition condition,
			AppContext ac) {
		// The condition and ac arguments are not read; the fetch passes true and the application
		// context cast to AppContext.
		return DAOFactory.getWeeklyDAO().getWeeklyList(true,
				(AppContext) getActivity0().getApplicationContext());
	};

	public ListBaseAdapter createAdapter() {
		return new WeeklyListAdapter(this.getActivity0(),
				activityHelper.getObjectList(), R.layout.weekly_item);
	}

}
