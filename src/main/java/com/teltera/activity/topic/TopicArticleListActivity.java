/*
 * Article list for one topic, using the topic DAO and the topic list condition and showing the
 * articles in a SourceArticleRecyclerFragment2. After a list loads fresh while online, the topic's
 * count in the offline read stats is increased. The menu's follow item toggles the follow state.
 */
package com.teltera.activity.topic;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.teltera.activity.article.fragment.SourceArticleRecyclerFragment2;
import com.teltera.activity.base.BaseSourceArticleListActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.core.ListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceArticleList;
import com.teltera.core.topic.TopicArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;

public class TopicArticleListActivity extends BaseSourceArticleListActivity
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
		// Cached or offline lists return early, so only fresh network reads are counted.
		if (sourceArticleList.isCached() || condition.isOffline())
		{
			return;
		}

		Source source = sourceArticleList.getSource();

		if (source == null)
		{
			return;
		}

		// The source is marked as a topic before inc(), so the stat call receives it with that
		// type.
		source.setType(Source.TYPE_TOPIC);

		DAOFactory.getOfflineReadStatDAO().inc(source);
	}

	@Override
	public ListCondition createListCondition()
	{
		return new TopicArticleListCondition();
	}

	@Override
	protected int getSourceType()
	{
		return ListCondition.TYPE_TOPIC;
	}

	@Override
	protected SourceDAO getSourceDAO()
	{
		return DAOFactory.getTopicDAO();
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
		}

		// Every item, even an unknown one, is reported as handled.
		return true;
	}
}
