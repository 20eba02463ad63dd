package com.teltera.activity.topic;

import android.support.v4.app.Fragment;

import com.teltera.activity.source.BaseJuheArticleListActivity;
import com.teltera.activity.source.JuheArticleRecyclerNewFragment;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;

/**
 * Merged article list over one topic group: it plugs the topic DAO and source type 0 into the
 * shared activity and shows the group in a JuheArticleRecyclerNewFragment.
 */
public class TopicJuheArticleListActivity extends BaseJuheArticleListActivity{
	protected SourceDAO getSourceDAO() {
		return DAOFactory.getTopicDAO();
	}

	@Override
	public int getSourceType() {
		return 0;
	}

	@Override
	protected Fragment createFragment() {
		return JuheArticleRecyclerNewFragment.newInstance(this, condition, sourceDir);
	}
}
