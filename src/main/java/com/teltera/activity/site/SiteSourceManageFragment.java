package com.teltera.activity.site;

import android.os.Bundle;

import com.teltera.activity.AppContext;
import com.teltera.activity.source.SourceManageActivity;
import com.teltera.activity.source.group.BaseGroupSourceManageFragment;
import com.teltera.core.BaseObject;
import com.teltera.core.source.SourceDir;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;

public class SiteSourceManageFragment extends BaseGroupSourceManageFragment{
	public static SiteSourceManageFragment newInstance(SourceManageActivity activity, SourceDir sourceDir){
		SiteSourceManageFragment fragment = new SiteSourceManageFragment();
		fragment.setObjectList(sourceDir);
		fragment.setActivity(activity);
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	protected int getSourceType(){
		return 1;
	}
	
	@Override
	protected BaseObject update(SourceDir sourceDir){
		// The leading 1 is the site source type, matching getSourceType.
		return DAOFactory.getSourceGroupDAO().updateOrder(1, sourceDir, (AppContext)getActivity0().getApplicationContext());
	}
	
	@Override
	protected void onPostExecute0(){
		// SiteGroupFragment.onResume checks this flag and reloads the group list with a refresh.
		DataUpdateNotifyHandler.setUpdateMySites(true);
	}
}
