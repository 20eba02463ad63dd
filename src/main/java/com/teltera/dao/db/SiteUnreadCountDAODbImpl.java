package com.teltera.dao.db;

import android.content.Context;

public class SiteUnreadCountDAODbImpl extends SourceUnreadCountDAODbImpl {

	public SiteUnreadCountDAODbImpl(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "site_unread_counts";
	}
}
