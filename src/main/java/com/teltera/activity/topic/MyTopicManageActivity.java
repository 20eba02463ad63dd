/*
 * Topic version of the source manage screen: it sets the title and builds a
 * TopicSourceManageFragment over the inherited sourceDir.
 */
package com.teltera.activity.topic;

import android.support.v4.app.Fragment;

import com.teltera.activity.source.SourceManageActivity;

public class MyTopicManageActivity extends SourceManageActivity
{
	@Override
	protected String getTopTitle()
	{
		return "订阅管理";
	}

	@Override
	protected Fragment createFragment()
	{
		return TopicSourceManageFragment.newInstance(this, sourceDir);
	}
}
