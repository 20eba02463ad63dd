/*
 * Shows the topic groups and reloads them on resume when other screens have changed them. Two
 * static flags in DataUpdateNotifyHandler steer onResume. A change to the followed topics triggers
 * loadData(true) with the refresh spinner, and a change to read counts alone triggers
 * loadData(false). Each flag is cleared once it has been handled.
 */
package com.teltera.activity.topic;

import android.content.Context;
import android.os.Bundle;

import com.markmao.treeview.widget.TreeView;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.source.group.SourceGroupAdapter;
import com.teltera.activity.source.group.SourceGroupFragment;
import com.teltera.core.source.SourceDirList;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

/**
 * Group list for topic sources; its type code is 0, where 1 is site.
 */
public class TopicGroupFragment extends SourceGroupFragment{
	
	public static TopicGroupFragment newInstance(BaseActionbarActivity activity){
		TopicGroupFragment fragment = new TopicGroupFragment();
		fragment.setActivity(activity);
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	protected int getSourceType(){
		return 0;
	}
	
	@Override
	protected SourceGroupAdapter buildSourceGroupAdapter(Context context, TreeView treeView, SourceDirList sourceDirList) {
		return new TopicGroupAdapter(getActivity0(), treeView, sourceDirList);
	}

	@Override
	public void changed() {
		if(toolbar != null){
			KiteUtils.mainActivity.setToolbar(toolbar, 2);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		KiteUtils.info("TopicGroupFragment onResume");
		
		// The topics check comes first, so when both flags are set only loadData(true) runs, and
		// the read-count flag stays set for a later resume.
		if(DataUpdateNotifyHandler.isUpdateMyTopics()){
			if(swipeRefreshLayout != null){
				swipeRefreshLayout.setRefreshing(true);
			}
			
			if(DataUpdateNotifyHandler.updateSourceManage){
				KiteUtils.showSnackbar(getView(), "修改成功");
				// The snackbar flag is reset here so that the message shows once per save.
				DataUpdateNotifyHandler.updateSourceManage = false;
			}
			
			loadData(true);
			DataUpdateNotifyHandler.setUpdateMyTopics(false);
		} else if(DataUpdateNotifyHandler.isUpdateMyTopicReadNum()){
			loadData(false);
			DataUpdateNotifyHandler.setUpdateMyTopicReadNum(false);
		}
	}
}
