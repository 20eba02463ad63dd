/*
 * Binds each notification to a recycled row of the notification_item layout for a list. getView
 * gets a row from getConvertView, which inflates a new row and caches its three text views in a
 * ViewHolder tag only when no recycled view is given. It then fills the row from the notification
 * at that position. The NotificationType passed in at construction decides whether the row shows a
 * sender line with a separate time, or only the date.
 */
package com.teltera.activity.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.notification.KiteNotification;
import com.teltera.core.notification.NotificationType;
import com.teltera.util.ThemeUtils;

public class NotificationListAdapter extends ListBaseAdapter {
	
	/**
	 * Fixed for the life of the adapter; only its isReply flag is read, in getView.
	 */
	private NotificationType notificationType;

	public NotificationListAdapter(Context context, BaseObjectList objects, int itemLayoutId,
			NotificationType notificationType) {
		super(context, objects, itemLayoutId);
		this.notificationType=notificationType;
	}

	public final class ViewHolder {
        public TextView head;
        public TextView title;
        public TextView time;
	}
	
	
	/**
	 * The holder is stored with setTag so getView can read it back; a recycled view already
	 * carries its tag and is returned as it is.
	 */
	private View getConvertView(View convertView, ViewGroup parent) {
	      ViewHolder holder = null;  
	      if (convertView == null) {  
	    	holder = new ViewHolder();  
	    	LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        convertView=inflater.inflate(R.layout.notification_item, parent, false);
	        holder.title=(TextView) convertView.findViewById(R.id.text_title);
	        holder.time = (TextView) convertView.findViewById(R.id.text_time);
	        holder.head = (TextView) convertView.findViewById(R.id.text_head);
	        convertView.setTag(holder);  
	      }  
	      return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		convertView = getConvertView(convertView, parent);
    	ViewHolder holder = (ViewHolder)convertView.getTag();
    	final KiteNotification obj=(KiteNotification) this.getItem(position);
    	
    	holder.title.setText(obj.getTitle());
    	
    	// Both branches set visibility and text, because a recycled row may still show the values
    	// of the other branch.
    	if(notificationType.isReply() && obj.getUser() != null){
    		holder.time.setVisibility(View.VISIBLE);
    		holder.head.setText(obj.getUserName() + "在文章中提到了你");
    		holder.time.setText(obj.buildDate());
    	}else{
    		holder.time.setVisibility(View.GONE);
    		holder.head.setText(obj.buildDate());
    	}
    	
    	holder.title.setText(obj.getTitle());

		// The cast needs the root of notification_item to be a MaterialRippleLayout.
		MaterialRippleLayout ripple=(MaterialRippleLayout)convertView;
		
		// Unread rows get a bold title and the current theme background, read rows plain text and
		// the list item background; both are set each time for the same recycling reason.
		if(!obj.isRead()){
	    	holder.title.getPaint().setFakeBoldText(true);
	    	ripple.setRippleBackground(holder.title.getResources().getColor(ThemeUtils.getCurrentBackground()));
		}else{
	    	holder.title.getPaint().setFakeBoldText(false);
	    	ripple.setRippleBackground(holder.title.getResources().getColor(ThemeUtils.getListItemBackground()));
		}
    	
	    return convertView;
	}
	
}
