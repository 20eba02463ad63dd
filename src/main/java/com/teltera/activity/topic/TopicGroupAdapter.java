/*
 * Topic version of the grouped source tree. A group header opens the merged article list for that
 * group, and a source row opens its own article list; both intents are tagged as topic. Unread
 * counts come from the topic DAO.
 */
package com.teltera.activity.topic;

import android.content.Context;
import android.content.Intent;

import com.markmao.treeview.widget.TreeView;
import com.teltera.activity.source.group.SourceGroupAdapter;
import com.teltera.core.ListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

public class TopicGroupAdapter extends SourceGroupAdapter 
{
	public TopicGroupAdapter(Context context, TreeView tree, SourceDirList sourceDirList)
	{
		super(context, tree, sourceDirList);
	}

	@Override
	protected void clickHeader(SourceDir sourceDir)
	{
		Intent intent = new Intent();
		intent.setClass(context, TopicJuheArticleListActivity.class);
		intent.putExtra(Constants.INTENT_SOURCE, sourceDir);
		intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_TOPIC);
		KiteUtils.startActivity(intent, context);
	}

	@Override
	protected void clickItem(Source source) 
	{
		// When isDoubleClick reports true, the tap opens nothing.
		if(isDoubleClick(source))
		{
			return ;
		}
		
		Intent intent = new Intent();
		intent.setClass(context, TopicArticleListActivity.class);
		intent.putExtra(Constants.INTENT_SOURCE, source);
		intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_TOPIC);
		KiteUtils.startActivity(intent, context);
	}
	
	@Override
	protected int getUnreadNum(Source source)
	{
		// A logged-out user gets 0 without any DAO lookup.
		if(!DAOFactory.isLogin())
		{
			return 0;
		}
		return DAOFactory.getTopicDAO().getUnreadNum(source.getId());
	}
}
