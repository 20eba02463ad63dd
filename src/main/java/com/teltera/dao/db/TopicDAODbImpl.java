package com.teltera.dao.db;

import android.content.Context;

public class TopicDAODbImpl extends SourceDAODbImpl {

	public TopicDAODbImpl(Context context) {
		super(context);
	}

	@Override
	protected String getLoginTableName() {
		return databaseHelper.getLoginUserTopicTableName();
	}

	@Override
	protected String getUnloginTableName() {
		return databaseHelper.getUnloginUserTopicTableName();
	}
}
