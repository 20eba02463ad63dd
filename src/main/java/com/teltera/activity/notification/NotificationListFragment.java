/*
 * Shows the notifications of one NotificationType and reacts to taps and to changes made on other
 * screens. ListLoadTask fetches the list through getRemoteObjectList, which asks the notification
 * DAO for the messages of the type's id. A tap on a reply notification opens its comment list and
 * marks it read on the server, and any other notification opens in NotificationMessageActivity. On
 * resume the fragment applies the static results left in DataUpdateNotifyHandler, marking one item
 * read or removing one, and redraws the list only when something changed.
 */
package com.teltera.activity.notification;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.teltera.activity.AppContext;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
import com.teltera.activity.comment.CommentListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.notification.KiteNotification;
import com.teltera.core.notification.NotificationList;
import com.teltera.core.notification.NotificationResult;
import com.teltera.core.notification.NotificationType;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class NotificationListFragment extends BaseListFragment2 {
	
	public NotificationType notificationType;

	public NotificationListFragment(){
		setObjectList(new NotificationList());
	}

	/**
	 * The type is set on the field and saved in the arguments; initParams reads it back from the
	 * arguments when the field is null, as after the fragment is rebuilt through the no-argument
	 * constructor.
	 */
	public static NotificationListFragment newInstance(BaseActionbarActivity activity,NotificationType type){
    	NotificationListFragment fragment= new NotificationListFragment();
    	fragment.notificationType=type;
    	fragment.setActivity(activity);
        Bundle args=new Bundle();
        args.putSerializable("notificationType", type);
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public BaseAdapter createAdapter() {
    	return new NotificationListAdapter(getActivity0(),activityHelper.getObjectList(),R.layout.notification_item,notificationType);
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
	protected void initParams() {
		if(notificationType == null){
			Bundle args=this.getArguments();
			notificationType=(NotificationType) args.getSerializable("notificationType");
		}
		
	}
	
	@Override
	public ListCondition createListCondition() {
		return new ArticleListCondition();
	}
	

	
	@Override
	public void clickDetailItem(ListView l, View v, int position, long id) {

		// The tapped position is one ahead of the object index: position 3 reads object 2.
		KiteNotification obj=(KiteNotification) this.getObject(position-1);
		if(notificationType.isReply()){
			// A reply with no url has no article to open, so it is only marked read locally before
			// the toast.
			if(obj.getUrl() == null){
				if(!obj.isRead()){
					obj.setRead(true);
				}
				KiteUtils.showToast(getActivity0(), "文章不存在");
			}else{
				Intent intent=new Intent();
				Article article = new Article();
				// The notification's url serves as the article id for the comment list.
				article.setId(obj.getUrl());
				article.setTitle(obj.getTitle());
				intent.putExtra("article", article);
				intent.putExtra("notification", true);
				intent.putExtra("num", 0);
				intent.setClass(this.getActivity0(),CommentListActivity.class);
				KiteUtils.startActivity(intent, getActivity0());
				
				// The read flag is set only after the server call succeeds, in
				// MarkReadTask.onPostExecute.
				if(!obj.isRead()){
					MarkReadTask markReadTask=new MarkReadTask(obj);
					markReadTask.executeOnExecutor(KiteUtils.getTaskExecutor());
				}
			}
			
		}else{
			Intent intent=new Intent();
			intent.putExtra("source", obj);
			intent.setClass(this.getActivity0(),NotificationMessageActivity.class);
			KiteUtils.startActivity(intent, this.getActivity0());
		}
	}
	
	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition,
			AppContext ac) {
		// The list condition is not used; the type id alone selects the messages.
		return DAOFactory.getNotificationDAO().getMessages(notificationType.getId());
	}
	
	@Override
	public void onResume() {
		super.onResume();

		boolean changed=false;
		changed=handleNotificationResult();
		
		// The ternary makes both handlers run, with no short circuit, and keeps changed true if
		// either one reported a change.
		changed=handleRemoveNotificationResult() ? true:changed;
		
		if(changed){
			this.adapter.notifyDataSetChanged();
		}

	}
	
	private boolean handleRemoveNotificationResult(){
		String id=DataUpdateNotifyHandler.removeNotificationId;
		if(id != null){
			// The id is cleared before the search, so it is applied once even when no item
			// matches.
			DataUpdateNotifyHandler.removeNotificationId=null;

			NotificationList list=(NotificationList)this.getObjectList();
			for(int i=0;i<list.size();i++){
				KiteNotification obj=(KiteNotification) list.get(i);
				if(obj.getId().equals(id)){
					// Only the first item with this id is removed, and the loop stops there.
					list.remove(i);
					KiteUtils.info("handleRemoveNotificationResult id="+id);
					KiteUtils.showToast(this.getActivity0(), "已删除");
					return true;
				}
			}
			
		}
		return false;
	}
	
	private boolean handleNotificationResult(){
		// Unlike the remove id, this result is not cleared here;
		// NotificationTypeListFragment.onResume resets it to null.
		NotificationResult result=DataUpdateNotifyHandler.lastNotificationResult;
		KiteUtils.info("handleNotificationResult onresume "+result);
		if(result != null){
			KiteNotification notification=result.getNotification();
			if(notification != null){
				
				NotificationList list=(NotificationList)this.getObjectList();
				for(int i=0;i<list.size();i++){
					KiteNotification obj=(KiteNotification) list.get(i);
					if(obj.getId().equals(notification.getId())){
						obj.setRead(true);
						KiteUtils.info("handleNotificationResult id="+obj.getId());
						return true;
					}
				}
				return false;
			}
			// a result without a single notification still asks for a refresh
			return true;
		}
		return false;
	}
	
	/**
	 * Runs markReadMessage for one notification on the shared task executor, off the UI thread,
	 * and sets the item's read flag on the UI thread only when the result reports success.
	 */
	public class MarkReadTask extends AsyncTask<String, Integer, NotificationResult>{
		private KiteNotification notification;
		
		public MarkReadTask(KiteNotification notification){
			this.notification=notification;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected NotificationResult doInBackground(String... params) {
			
			NotificationResult result=DAOFactory.getNotificationDAO().markReadMessage(notification.getId());
			return result;
		}

		@Override
		protected void onPostExecute(NotificationResult result) {
			super.onPostExecute(result);
			
			if(result.isSuccess()){
				notification.setRead(true);
			}

		}
		
	}
	
}
