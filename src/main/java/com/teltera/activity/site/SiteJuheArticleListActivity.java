package com.teltera.activity.site;

import android.support.v4.app.Fragment;

import com.teltera.activity.source.BaseJuheArticleListActivity;
import com.teltera.activity.source.JuheArticleRecyclerNewFragment;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;

public class SiteJuheArticleListActivity extends BaseJuheArticleListActivity{
	protected SourceDAO getSourceDAO() {
		return DAOFactory.getSiteDAO();
	}

	@Override
	public int getSourceType() {
		return 1;
	}

	@Override
	protected Fragment createFragment() {
		return JuheArticleRecyclerNewFragment.newInstance(this, condition, sourceDir);
	}
}
