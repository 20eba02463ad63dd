/*
 * Loads every hot-topic category once, on create, and then fills the pager with one page per
 * category and binds the tab strip to it. On failure the shared progress layout shows the error
 * tip instead, and the pager gets no adapter.
 */
package com.teltera.activity.topic;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.teltera.activity.AppContext;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.topic.TopicListCategoryList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ThemeUtils;

/**
 * Hot topics, one page per category, each row with its follow icon.
 */
public class HotTopicActivity extends BaseActionbarActivity
{
	private ViewPager pager;

	private SmartTabLayout tabs;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTopTitle("订阅主题");
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (SmartTabLayout) findViewById(R.id.tabs);
		tabs.setDefaultTabTextColor(getResources().getColor(ThemeUtils.getAccentColor()));
		tabs.setSelectedIndicatorColors(getResources().getColor(ThemeUtils.getAccentColor()));
		// loadData runs only after pager and tabs are found, because its callback uses both.
		loadData();
	}

	@Override
	protected boolean needSlideBack()
	{
		return true;
	}

	private void loadData()
	{
		AsyncCallBack callBack = new AsyncCallBack()
		{
			@Override
			public Object request()
			{
				return DAOFactory.getTopicDAO().getAllHotTopics((AppContext) getApplicationContext());
			}

			@Override
			public void callback(Object result)
			{
				TopicListCategoryList list = (TopicListCategoryList) result;
				if (list.isSuccess())
				{
					pager.setAdapter(new TopicPagerAdapter(getSupportFragmentManager(), list));
					// The tab strip builds its tabs from the pager's adapter, so it is bound only
					// after setAdapter.
					tabs.setViewPager(pager);
				}
				else
				{
					progressEmptyResultLayout.showErrorResult(HotTopicActivity.this, list.getErrorTip());
				}
			}
		};
		new AsyncRequestHandler(getApplicationContext(), callBack, progressEmptyResultLayout).handle();
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.article_hot_list;
	}
}
