package com.teltera.dao.db;

import android.content.Context;

public class TopicUnreadCountDAODbImpl extends SourceUnreadCountDAODbImpl {

	public TopicUnreadCountDAODbImpl(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "topic_unread_counts";
	}
}
