/*
 * Edits the order of the topic groups and saves it through the source-group DAO with type 0. A
 * successful save raises the my-topics flag, which TopicGroupFragment.onResume reads to reload its
 * group list.
 */
package com.teltera.activity.topic;

import android.os.Bundle;

import com.teltera.activity.AppContext;
import com.teltera.activity.source.SourceManageActivity;
import com.teltera.activity.source.group.BaseGroupSourceManageFragment;
import com.teltera.core.BaseObject;
import com.teltera.core.source.SourceDir;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;

public class TopicSourceManageFragment extends BaseGroupSourceManageFragment{
	public static TopicSourceManageFragment newInstance(SourceManageActivity activity, SourceDir sourceDir){
		TopicSourceManageFragment fragment = new TopicSourceManageFragment();
		fragment.setObjectList(sourceDir);
		fragment.setActivity(activity);
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	protected int getSourceType(){
		return 0;
	}
	
	@Override
	protected BaseObject update(SourceDir sourceDir){
		// The 0 here matches getSourceType and the topic type code used in TopicGroupFragment.
		return DAOFactory.getSourceGroupDAO().updateOrder(0, sourceDir, (AppContext)getActivity0().getApplicationContext());
	}
	
	@Override
	protected void onPostExecute0(){
		DataUpdateNotifyHandler.setUpdateMyTopics(true);
	}
}
