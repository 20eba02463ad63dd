package com.teltera.activity.site;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;

import com.markmao.treeview.widget.TreeView;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.source.group.SourceGroupAdapter;
import com.teltera.activity.source.group.SourceGroupFragment;
import com.teltera.core.source.SourceDirList;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

/**
 * Group list for site sources; its type code is 1, where 0 is topic.
 */
public class SiteGroupFragment extends SourceGroupFragment{
	
	public static SiteGroupFragment newInstance(BaseActionbarActivity activity){
		SiteGroupFragment fragment = new SiteGroupFragment();
		fragment.setActivity(activity);
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	protected int getSourceType(){
		return 1;
	}
	
	@Override
	protected SourceGroupAdapter buildSourceGroupAdapter(Context context, TreeView treeView, SourceDirList sourceDirList) {
		return new SiteGroupAdapter(getActivity0(), treeView, sourceDirList);
	}

	@Override
	public void changed() {
		if(toolbar != null){
			KiteUtils.mainActivity.setToolbar(toolbar, 1);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		KiteUtils.info("SiteGroupFragment onResume");
		
		// A sites update outranks a read-count update. When both flags are set, only the first is
		// cleared here, so the next resume still runs loadData(false).
		if(DataUpdateNotifyHandler.isUpdateMySites()){
			KiteUtils.info("isUpdateMySites");
			
			if(swipeRefreshLayout != null){
				// Starts the spinner before the reload so the user sees the reload in progress.
				swipeRefreshLayout.setRefreshing(true);
			}
			
			if(DataUpdateNotifyHandler.updateSourceManage){
				KiteUtils.showSnackbar(getView(), "修改成功");
				
				// Cleared right away so the snackbar shows once per change.
				DataUpdateNotifyHandler.updateSourceManage = false;
			}
			
			loadData(true);
			
			// Cleared after loadData starts, so a later resume does not reload again.
			DataUpdateNotifyHandler.setUpdateMySites(false);
		} else if(DataUpdateNotifyHandler.isUpdateMySiteReadNum()){
			KiteUtils.info("isUpdateMySiteReadNum");
			
			loadData(false);
			
			DataUpdateNotifyHandler.setUpdateMySiteReadNum(false);
		}
	}
}
