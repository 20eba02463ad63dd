/*
 * Lists one site's articles by giving BaseSourceArticleListActivity site-specific parts: a
 * SiteArticleListCondition, the site DAO, the site source type and a recycler fragment. After a
 * list loads, postHandleArticleList counts it toward offline-reading statistics. It counts only
 * lists that are not cached, not loaded offline, and that carry a source. The options menu handles
 * back and the follow toggle, and every other item is consumed without action.
 */
package com.teltera.activity.site;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.teltera.activity.article.fragment.SourceArticleRecyclerFragment2;
import com.teltera.activity.base.BaseSourceArticleListActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.ListCondition;
import com.teltera.core.site.SiteArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceArticleList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;

public class SiteArticleListActivity extends BaseSourceArticleListActivity
{
	@Override
	protected Fragment createFragment()
	{
		return SourceArticleRecyclerFragment2.newInstance(this, condition,
				source, getSourceDAO());
	}

	@Override
	protected void postHandleArticleList(SourceArticleList sourceArticleList)
	{
		// 缓存起来的数据，不计入统计
		if (sourceArticleList.isCached())
		{
			return;
		}

		// Lists loaded in offline mode are not counted either.
		if (condition.isOffline())
		{
			return;
		}

		Source source = sourceArticleList.getSource();

		if (source == null)
		{
			return;
		}

		// The type is set to site before counting, so the statistic is recorded as a site source.
		source.setType(Source.TYPE_SITE);

		// 计算离线阅读统计
		DAOFactory.getOfflineReadStatDAO().inc(source);
	}

	@Override
	public ListCondition createListCondition()
	{
		return new SiteArticleListCondition();
	}

	@Override
	protected int getSourceType()
	{
		return ListCondition.TYPE_SITE;
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.fragment_body_dumb;
	}

	@Override
	protected SourceDAO getSourceDAO()
	{
		return DAOFactory.getSiteDAO();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (isBackFinished(item))
		{
			return true;
		}

		if (item.getItemId() == RightMenuBase.ID_SOURCE_FOLLOW)
		{
			updateFollowState();

			return true;
		}

		// Returning true marks unmatched items as handled, so they are not passed on to any
		// fragment.
		return true;
	}
}
