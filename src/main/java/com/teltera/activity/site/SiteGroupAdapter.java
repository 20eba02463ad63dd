/*
 * Handles clicks in a tree of site groups. A group header opens SiteJuheArticleListActivity for
 * the whole directory, and an item opens SiteArticleListActivity for one site. Unread counts come
 * from the site DAO, and only when the user is logged in.
 */
package com.teltera.activity.site;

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

public class SiteGroupAdapter extends SourceGroupAdapter 
{
	public SiteGroupAdapter(Context context, TreeView tree, SourceDirList sourceDirList)
	{
		super(context, tree, sourceDirList);
	}

	@Override
	protected void clickHeader(SourceDir sourceDir)
	{
		Intent intent = new Intent();
		intent.setClass(context, SiteJuheArticleListActivity.class);
		intent.putExtra(Constants.INTENT_SOURCE, sourceDir);
		// Headers are sent with TYPE_TOPIC, while single sites below are sent with TYPE_SITE.
		intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_TOPIC);
		KiteUtils.startActivity(intent, context);
	}

	@Override
	protected void clickItem(Source source) 
	{
		// Repeated taps caught by the inherited isDoubleClick open nothing, so one quick double
		// tap cannot launch two screens.
		if(isDoubleClick(source))
		{
			return ;
		}
		
		Intent intent = new Intent();
		intent.setClass(context, SiteArticleListActivity.class);
		intent.putExtra(Constants.INTENT_SOURCE, source);
		intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_SITE);
		KiteUtils.startActivity(intent, context);
	}
	
	@Override
	protected int getUnreadNum(Source source)
	{
		// Logged-out users always see 0 unread, with no DAO query.
		if(!DAOFactory.isLogin())
		{
			return 0;
		}
		return DAOFactory.getSiteDAO().getUnreadNum(source.getId());
	}
}
