/*
 * Binds each NotificationType to a row of the notification_type_item layout, showing its name, an
 * icon and a count badge. getView reuses a recycled row through the ViewHolder that getConvertView
 * caches in its tag, or inflates a new one, then fills it from the type at that position.
 */
package com.teltera.activity.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.notification.NotificationType;

public class NotificationTypeListAdapter extends ListBaseAdapter {

	public NotificationTypeListAdapter(Context context, BaseObjectList objects, int itemLayoutId) {
		super(context, objects, itemLayoutId);
	}

	public final class ViewHolder {
        public TextView name;
        public TextView count;
        public ImageView image;
	}
	
	
	private View getConvertView(View convertView, ViewGroup parent) {
	      ViewHolder holder = null;  
	      if (convertView == null) {  
	    	holder = new ViewHolder();  
	    	LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        convertView=inflater.inflate(R.layout.notification_type_item, parent, false);
	        holder.name=(TextView) convertView.findViewById(R.id.text_name);
	        holder.count = (TextView) convertView.findViewById(R.id.text_count);
	        holder.image = (ImageView) convertView.findViewById(R.id.image);
	        convertView.setTag(holder);  
	      }  
	      return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		convertView = getConvertView(convertView, parent);
    	ViewHolder holder = (ViewHolder)convertView.getTag();
    	final NotificationType obj=(NotificationType) this.getItem(position);
    	holder.name.setText(obj.getName());
    	// The badge shows only positive counts: a count of 3 shows "3", while 0 or less clears and
    	// hides it, so a recycled row never keeps an old number.
    	if(obj.getCount() > 0){
        	holder.count.setText(""+obj.getCount());
        	holder.count.setVisibility(View.VISIBLE);
    	}else{
        	holder.count.setText("");
        	holder.count.setVisibility(View.GONE);
    	}
    	
    	// The type supplies a drawable resource id that is set directly on the icon.
    	int id=obj.getImageId();
    	holder.image.setImageResource(id);
    	
	    return convertView;
	}
	
}
