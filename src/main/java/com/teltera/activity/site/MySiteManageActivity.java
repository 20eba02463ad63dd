/*
 * Subscription management screen: a SourceManageActivity whose body is a SiteSourceManageFragment
 * for the inherited sourceDir.
 */
package com.teltera.activity.site;

import android.support.v4.app.Fragment;

import com.teltera.activity.source.SourceManageActivity;

public class MySiteManageActivity extends SourceManageActivity
{
	@Override
	protected String getTopTitle()
	{
		return "订阅管理";
	}

	@Override
	protected Fragment createFragment()
	{
		return SiteSourceManageFragment.newInstance(this, sourceDir);
	}
}
