package com.teltera.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.tools.utils.UIHandler;
import com.teltera.activity.AppContext;
import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.util.Constants;

import java.util.HashMap;

public class UserAuthFragment extends BaseListFragment2 implements Handler.Callback,PlatformActionListener {
	
	public static UserAuthFragment newInstance(BaseActionbarActivity activity) {
		UserAuthFragment fragment = new UserAuthFragment();
		fragment.setActivity(activity);
		fragment.setArguments(new Bundle());
		return fragment;
	}
	
	@Override
	public int getLayout() {
		return R.layout.listview;
	}
	
	@Override
    protected boolean needLoadData() {
        return true; 
    }
	
    @Override
    public ListCondition createListCondition() {
        return new ArticleListCondition();
    }
	

    public void loadData() {
        setInfo();
        new ListLoadTask(this,activityHelper,getObjectList(),false).execute();
    }
	
    @Override
    public void clickDetailItem(ListView l, View v, int position, long id) {
    }

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition,AppContext appContext) {
		return getObjectList();
	}

	@Override
	public ListBaseAdapter createAdapter() {
		return new UserAuthListAdapter(this.getActivity0(),this, (SourceList) getObjectList());
	}
	


	private void setInfo(){
		SourceList sourceList=new SourceList();
		Source source=new Source(UserAuthListAdapter.USER_AUTH_ID_SINA_WEIBO,Constants.SHARE_NO_AUTH,"",false);
		Source source2=new Source(UserAuthListAdapter.USER_AUTH_ID_QZONE,Constants.SHARE_NO_AUTH,"",false);
		Source source3=new Source(UserAuthListAdapter.USER_AUTH_ID_EVERNOTE,Constants.SHARE_NO_AUTH,"",false);
		Source source4=new Source(UserAuthListAdapter.USER_AUTH_ID_POCKET,Constants.SHARE_NO_AUTH,"",false);
		Source source5=new Source(UserAuthListAdapter.USER_AUTH_ID_YOUDAO,Constants.SHARE_NO_AUTH,"",false);
		
		sourceList.add(source);
		sourceList.add(source2);
		sourceList.add(source3);
		sourceList.add(source4);
		sourceList.add(source5);
		
		this.setObjectList(sourceList);
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		
		 Message msg = new Message();
	        msg.arg1 = 1;
	        msg.arg2 = action;
	        msg.obj = platform;
	        UIHandler.sendMessage(msg, this);
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
		
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.arg1==1)
			getAdapter().notifyDataSetChanged();
		return false;
	}

}
