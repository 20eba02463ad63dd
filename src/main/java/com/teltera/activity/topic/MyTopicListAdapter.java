package com.teltera.activity.topic;

import android.content.Context;

import com.teltera.activity.source.MySourceListAdapter;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;

public class MyTopicListAdapter extends MySourceListAdapter {

	public MyTopicListAdapter(Context context, SourceList objectList, int item_layout) {
		super(context, objectList, item_layout);
	}

	@Override
	protected int getUnreadNum(Source source) {
		return DAOFactory.getTopicDAO().getUnreadNum(source.getId());
	}

}
