/*
 * Lists the notification types, each with an unread count, and opens the matching screen on tap.
 * ListLoadTask loads the list through getRemoteObjectList, which asks the notification DAO for the
 * types. A BBS type opens a web page through an ACTION_VIEW intent, and any other type opens
 * NotificationListActivity for a result. On resume, counts from the last NotificationResult in
 * DataUpdateNotifyHandler are copied onto the types by id, and the result is then cleared.
 */
package com.teltera.activity.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.teltera.activity.AppContext;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.notification.NotificationResult;
import com.teltera.core.notification.NotificationType;
import com.teltera.core.notification.NotificationTypeList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.Map;

public class NotificationTypeListFragment extends BaseListFragment2 {

	public NotificationTypeListFragment(){
		setObjectList(new NotificationTypeList());
	}

	public static NotificationTypeListFragment newInstance(BaseActionbarActivity activity){
    	NotificationTypeListFragment fragment= new NotificationTypeListFragment();
    	fragment.setActivity(activity);
        Bundle args=new Bundle();
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public BaseAdapter createAdapter() {
    	return new NotificationTypeListAdapter(getActivity0(),activityHelper.getObjectList(),R.layout.notification_type_item);
	}

	@Override
	protected boolean needLoadData() {
		return true;
	}
		

	@Override
	protected boolean needFistRefreshLoad() {
		return true;
	}
	
	@Override
	public int getLayout() {
		return R.layout.list_default2;
	}
	
	@Override
	public void loadData() {
		ListLoadTask task=new ListLoadTask(this,this.activityHelper);
		task.executeOnExecutor(KiteUtils.getTaskExecutor());		
	}
	

	@Override
	public ListCondition createListCondition() {
		return new ArticleListCondition();
	}
	

	
	@Override
	public void clickDetailItem(ListView l, View v, int position, long id) {

		  // Position 0 maps to no object: tapping it gives -1 and returns, while position 1 reads
		  // object 0.
		  int newPosition= position -1;
		  if(newPosition < 0){
			  return;
		  }

   	      NotificationType obj=(NotificationType) this.getObject(newPosition);
   	      if(obj.isBBS()){
   	    	  Uri uri = Uri.parse("http://www.news-reader.example/bbs/notifications");
   	          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
   	          getActivity0().startActivity(intent);
   	      }else{
		      Intent intent=new Intent();
		      intent.putExtra("type", obj);
		      intent.setClass(getActivity0(),NotificationListActivity.class);
		      
		      KiteUtils.startActivityForResult(intent, this.getActivity0(), Constants.ACTIVITY_RESULT_CODE);
   	      }
		
	}
	
	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition,
			AppContext ac) {
		return DAOFactory.getNotificationDAO().getNotificationTypeList(this.getActivity0());
	}
	
	@Override
	public void onResume() {
		super.onResume();

		NotificationResult result=DataUpdateNotifyHandler.lastNotificationResult;
		if(result != null){
			// Clearing the shared result means it is applied once, here; NotificationListFragment
			// reads it without clearing it.
			DataUpdateNotifyHandler.lastNotificationResult=null;
			
			Map<String,Integer> map=result.getCountMap();
			if(map != null){
				NotificationTypeList oldList=(NotificationTypeList)this.getObjectList();
				
				boolean changed=false;
				// Only types present in the map with a different count change: a stored count of 2
				// with 5 in the map becomes 5 and marks the list changed, while a type missing
				// from the map keeps its count.
				for(int i=0;i<oldList.size();i++){
					NotificationType type=(NotificationType) oldList.get(i);
					Integer count=map.get(type.getId());
					if(count != null && count.intValue() != type.getCount()){
						type.setCount(count);
						changed=true;
					}
					
				}
				
				KiteUtils.info("onresume type changed="+changed);
				// The adapter is told to redraw only when at least one count differs.
				if(changed){
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
}
