package com.teltera.activity.topic;

import android.os.Bundle;

import com.teltera.activity.AppContext;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.source.BaseSourceManageFragment;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;

public class TopicManageFragment  extends BaseSourceManageFragment {
	
	public static TopicManageFragment newInstance(BaseActionbarActivity activity) {
		TopicManageFragment fragment = new TopicManageFragment();
		fragment.setActivity(activity);
		fragment.setArguments(new Bundle());
		return fragment;
	}
	

    @Override
    protected int getSourceLimit() {
        return 5;
    }

    @Override
    protected String getLimitErrorMsg() {
        return "请至少保留" + getSourceLimit() + "个主题!";
    }

    @Override
	protected void onPostExecute0() {
		DataUpdateNotifyHandler.setUpdateMyTopics(true);
	}
	
	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition,
			AppContext appContext) {
		SourceList rs = DAOFactory.getTopicDAO().getMySourceList(false,
				(AppContext) this.getActivity0().getApplicationContext());
		if(rs.isSuccess()) {
			return new SourceList(rs.gets());
		}else {
			return rs;
		}
	}
	

	@Override
	protected BaseObject update(SourceList mySourceList) {
		return DAOFactory.getTopicDAO().update(mySourceList,(AppContext)this.getActivity0().getApplicationContext());
	}

}
