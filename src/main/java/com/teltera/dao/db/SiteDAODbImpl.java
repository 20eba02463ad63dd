package com.teltera.dao.db;

import android.content.Context;

public class SiteDAODbImpl extends SourceDAODbImpl {

	public SiteDAODbImpl(Context context) {
		super(context);
	}

	@Override
	protected String getLoginTableName() {
		return databaseHelper.getLoginUserSiteTableName();
	}

	@Override
	protected String getUnloginTableName() {
		return databaseHelper.getUnloginUserSiteTableName();
	}
}
